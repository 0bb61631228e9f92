"""Rules of 卡五星 mahjong shared by the stand-in game servers (game_server.py, day_server.py).

Tiles are the client's codes: 21..23 中发白, bamboo 33..41, dots 129..137; four of each, 84 in all.
A hand is a list of tile codes; melds already shown are not part of it.
"""
import random
from collections import Counter

HONOURS = list(range(21, 24))
BAMBOO = list(range(33, 42))
DOTS = list(range(129, 138))
KINDS = HONOURS + BAMBOO + DOTS


def new_wall(rng=random):
    """A shuffled wall of the 84 tiles."""
    wall = [t for t in KINDS for _ in range(4)]
    rng.shuffle(wall)
    return wall


def suited(t):
    return t in BAMBOO or t in DOTS


def _sets(c):
    """True when the counted tiles split wholly into triplets and runs (runs only within a suit)."""
    t = next((k for k in sorted(c) if c[k]), None)
    if t is None:
        return True
    if c[t] >= 3:
        c[t] -= 3
        ok = _sets(c)
        c[t] += 3
        if ok:
            return True
    if suited(t) and suited(t + 2) and c[t + 1] and c[t + 2]:
        for k in (t, t + 1, t + 2):
            c[k] -= 1
        ok = _sets(c)
        for k in (t, t + 1, t + 2):
            c[k] += 1
        return ok
    return False


def is_complete(hand):
    """Sets and a pair (len % 3 == 2)."""
    if len(hand) % 3 != 2:
        return False
    c = Counter(hand)
    for t in sorted(c):
        if c[t] >= 2:
            c[t] -= 2
            if _sets(c):
                return True
            c[t] += 2
    return False


def can_hu(hand, tile=None):
    """Hu on the hand (after a draw), or on the hand plus another seat's discard."""
    return is_complete(hand + ([tile] if tile is not None else []))


def can_peng(hand, tile):
    return hand.count(tile) >= 2


def can_exposed_gang(hand, tile):
    """明杠: three in the hand and the fourth discarded by another seat."""
    return hand.count(tile) >= 3


def concealed_gangs(hand):
    """暗杠: four of a tile in the hand."""
    return sorted(t for t, n in Counter(hand).items() if n == 4)


def added_gangs(hand, pengs):
    """加杠 (补杠): a tile in the hand that matches one of the seat's own pengs."""
    return sorted(t for t in set(hand) if t in pengs)


def waits(hand):
    """The tiles that complete a hand of 3n+1 tiles (empty when it is not waiting)."""
    if len(hand) % 3 != 1:
        return []
    return [t for t in KINDS if hand.count(t) < 4 and is_complete(hand + [t])]


def liang_discards(hand):
    """亮: for a hand of 3n+2 tiles, {discard: waiting tiles} for each discard that leaves it waiting."""
    out = {}
    for t in sorted(set(hand)):
        rest = list(hand)
        rest.remove(t)
        w = waits(rest)
        if w:
            out[t] = w
    return out


def sort_hand(hand):
    return sorted(hand)
