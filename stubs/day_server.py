"""Stand-in for the day-match ("竞技场", arena) server m.server.example:9696 that daymatch.DayMatchView talks to.

Frames: a 12-byte little-endian header (short session, short length incl. header, short index, short cmd,
byte flag1..flag3, byte value) and the payload; messages are named "cmd-value", strings are GBK with a NUL.
It plays for real, from its own state:
- accounts of the shared store (10-1 login with md5(md5(password)), 10-29 reconnect by token, 10-9 logout,
  18-30 keep-alive answered with 10-2 server time); each account has a backpack (3-1) of items 1..8;
- its own schedule (MATCHES): game 1101, each match has one round open for sign-up whose matchIndex is its start
  time (epoch s); the first rounds start DAY_FIRST_START (env, default 90) seconds after the server starts and then
  repeat every period. 10-3 list, 10-8 sign-up counts, 10-13 prize lines, 10-4 sign-up with a cost choice (refused
  when the player cannot pay, is signed up already, is playing, or holds a sign-up starting within CLASH seconds),
  10-5 withdraw (before the start: refund), 10-6 start reminder REMIND s before the start, 10-7 enter at the start,
  10-10 cancelled (with refunds) when fewer humans than the match's "min" signed up;
- a match: every entrant gets a table with two bots on a shuffled wall (rules from mahjong.py) and plays the
  match's hands: 8-2 dealer and dice, 8-1 deal, 8-3 draws, 8-4 options computed from the hands, 8-5 melds and hu,
  8-7 discards, 8-13/8-14 the concealed triplets kept hidden when declaring 亮, 8-16 the discards allowed for 亮,
  8-15 亮 with the revealed tiles, 8-17 its waiting tiles, 8-8 hands shown, 8-11 a drawn game, 8-18 the score sheet;
  match frames 1-1 login, 1-2, 1-4 phase, 1-6 base score and elimination line, 1-12 players, 1-13/1-15 scores and
  ranks, 1-14 the ranking, 1-19 prize lines, 1-10 next hand, 1-7 waiting for the other tables, 1-31/1-32/1-33 the
  revive offer when the score falls below the line, 1-16 hosting, 1-250 quick chat, 1-3 leaving forfeits,
  1-81/8-81/8-82 restore the table after a reconnect, 1-5 the match end with the rank and the prize (credited to
  the account) from the scores; logging in again while the player's match runs reopens its table (10-11).
Seats in every frame are relative to the receiving player (0 = the player, 2 = next in turn, 1 = the one before),
as the client's table counts them (BitmapLoader.toSeat); 8-2/8-81 also carry the player's own place at the table.
Operator routes (what the service's staff would do): /operator/daymatch/start?id=M&in=S moves the open round of
match M to start in S seconds (its sign-ups stay); /operator/daymatch/score?name=A&score=N sets the match score of account A;
/operator/daymatch/drop?name=A&down=S cuts account A's link (and, with down, stops listening for S seconds). The match-list XML (match/list/MatchListHandler's format, GB2312) is
served at http://m.mahjong.example/daymatch/matchlist.xml.
"""
import os
import queue
import random
import socketserver
import struct
import threading
import time
import traceback
from collections import Counter

import mahjong as mj

HOST, PORT, GAME_ID = "m.server.example", 9696, 1101
XML_PATH = "/daymatch/matchlist.xml"
FIRST = int(os.environ.get("DAY_FIRST_START", "90"))  # seconds from the server's start to the first rounds
PACE = 0.8 * float(os.environ.get("GAME_PACE", "1"))   # a bot's thinking time (s)
SECS = 15             # time given for a move (the client counts it down and then plays by itself)
REMIND, CLOSE, CLASH = 30, 8, 600   # reminder / sign-up closing before the start; clashing sign-ups
START_SCORE, BASE, LINE = 1000, 20, 700      # match score at the start, base score, elimination line
REVIVE_COST, REVIVE_SECS = 1000, 20
PHASE = "决赛"
NEW_ITEMS = {7: 1, 4: 1}   # a new player's backpack: one 日赛门票, one 参赛证
ITEMS = {1: "翡翠", 2: "10元充值卡", 3: "香烟", 4: "参赛证", 5: "50元充值卡", 6: "超级手机", 7: "日赛门票", 8: "嘉宾证"}
BOTS = ["张三丰", "李逍遥", "赵灵儿", "林月如", "王小虎", "苏媚", "老顽童", "段誉"]
# costs: (label, coins, item); prizes: (first rank, last rank, text, coins, item)
MATCHES = [
    dict(id=1, type=1, name="快速赛", title="卡五星快速赛", sub="每3分钟一场,2局定名次", first=0, period=180,
         hands=2, min=1, max=300, cond=["无限制"], costs=[("免费", 0, None)],
         prizes=[(1, 1, "500金币", 500, None), (2, 2, "200金币", 200, None), (3, 3, "100金币", 100, None)]),
    dict(id=2, type=1, name="金币赛", title="卡五星金币赛", sub="每6分钟一场,3局定名次", first=60, period=360,
         hands=3, min=1, max=300, cond=["500金币或参赛证"], costs=[("500金币", 500, None), ("参赛证x1", 0, 4)],
         prizes=[(1, 1, "3000金币,参赛证x1", 3000, 4), (2, 3, "1000金币", 1000, None), (4, 6, "300金币", 300, None)]),
    dict(id=3, type=2, name="门票赛", title="卡五星门票赛", sub="每10分钟一场,满2人开赛", first=120, period=600,
         hands=2, min=2, max=100, cond=["日赛门票或2000金币", "报名满2人开赛"],
         costs=[("日赛门票x1", 0, 7), ("2000金币", 2000, None)],
         prizes=[(1, 1, "5000金币,日赛门票x1", 5000, 7), (2, 2, "2000金币", 2000, None), (3, 6, "500金币", 500, None)]),
]

STORE = None
LOCK = threading.RLock()
SESS, TOKENS, OPEN = {}, {}, {}   # account -> Session; token -> Session; match id -> the round open for sign-up
BOOT = time.time()


def log(*a):
    print("[day]", *a, flush=True)


def I(v):
    return struct.pack("<i", int(v))


def H(v):
    return struct.pack("<h", int(v))


def B(*v):
    return bytes(int(x) & 0xff for x in v)


def S(s):
    return s.encode("gbk", "replace") + b"\0"


def shorts(ts):
    return b"".join(H(t) for t in ts)


def signed(v):
    return I(abs(v)) + B(v < 0)


def i32(b, o):
    return struct.unpack_from("<i", b, o)[0]


def i16(b, o):
    return struct.unpack_from("<h", b, o)[0]


def cstr(b):
    return b.split(b"\0")[0].decode("ascii", "replace")


def hhmm(t):
    return time.strftime("%H:%M", time.localtime(t))


class Conn:
    def __init__(self, sock):
        self.sock, self.lock, self.idx = sock, threading.Lock(), 0

    def send(self, cmd, value, payload=b""):
        with self.lock:
            self.idx = self.idx % 30000 + 1
            head = struct.pack("<hhhhbbbB", -1, 12 + len(payload), self.idx, cmd, 0, 0, 0, value & 0xff)
            try:
                self.sock.sendall(head + payload)
            except OSError:
                pass

    def recv(self, n):
        data = b""
        while len(data) < n:
            chunk = self.sock.recv(n - len(data))
            if not chunk:
                raise ConnectionError("closed")
            data += chunk
        return data

    def read(self):
        _, length, _, cmd, _, _, _, value = struct.unpack("<hhhhbbbB", self.recv(12))
        return cmd, value, self.recv(length - 12) if length > 12 else b""


class Session:
    """A logged-in account; it outlives its connections (reconnects) and holds the table being played."""

    def __init__(self, acc):
        self.acc, self.token, self.conn, self.table = acc, 0, None, None

    def send(self, cmd, value, payload=b""):
        c = self.conn
        if c:
            c.send(cmd, value, payload)


def broadcast(cmd, value, payload):
    for s in list(SESS.values()):
        s.send(cmd, value, payload)


def pay(acc, cost, sign=1):
    """Takes (sign 1) or gives back (sign -1) a cost (label, coins, item); False when the player cannot pay."""
    _, coins, item = cost
    with STORE.lock:
        items = acc.setdefault("items", dict(NEW_ITEMS))
        if sign > 0 and (acc["coins"] < coins or (item and items.get(item, 0) < 1)):
            return False
        acc["coins"] -= sign * coins
        if item:
            items[item] = items.get(item, 0) - sign
        return True


def award(acc, place, m):
    for a, b, text, coins, item in m["prizes"]:
        if a <= place <= b:
            pay(acc, ("", coins, item), -1)
            log("prize", acc["name"], place, text)
            return text
    return "无"


def pack_payload(acc):
    with STORE.lock:
        it = [(k, v) for k, v in sorted(acc.setdefault("items", dict(NEW_ITEMS)).items()) if v > 0]
    return H(len(it)) + H(1) + B(len(it)) + b"".join(H(k) + I(v) for k, v in it)


class Round:
    def __init__(self, m, start):
        self.m, self.start, self.entrants, self.tables = m, start, {}, []   # entrants: account -> cost paid
        self.state, self.reminded = "open", False

    def ids(self):
        return I(GAME_ID) + I(self.m["id"]) + I(self.start)

    def players(self):
        return [p for t in self.tables for p in t.seats]

    def standings(self):
        alive = sorted((p for p in self.players() if not p.out), key=lambda p: -p.score)
        return alive + sorted((p for p in self.players() if p.out), key=lambda p: p.place)


def list_payload():
    b = I(GAME_ID) + B(len(MATCHES))
    for m in MATCHES:
        r = OPEN.get(m["id"])
        b += I(m["id"]) + B(m["type"]) + (B(1) + I(r.start) + I(len(r.entrants)) if r else B(0))
    return b


def people_payload():
    rs = list(OPEN.values())
    return I(GAME_ID) + B(len(rs)) + b"".join(I(r.m["id"]) + I(r.start) + I(len(r.entrants)) for r in rs)


def remind(r, sess):
    sess.send(10, 6, r.ids() + I(len(r.entrants)) + I(max(0, int(r.start - time.time()))))


def scheduler():
    while True:
        changed, starting = False, []
        with LOCK:
            for m in MATCHES:
                r = OPEN.get(m["id"])
                if r is None or time.time() >= r.start:
                    OPEN[m["id"]] = Round(m, r.start + m["period"] if r else int(BOOT) + FIRST + m["first"])
                    changed = True
                    if r:
                        starting.append(r)
                elif not r.reminded and r.start - time.time() <= REMIND:
                    r.reminded = True
                    for name in r.entrants:
                        remind(r, SESS[name])
        try:
            for r in starting:
                begin(r)
            if changed:
                broadcast(10, 3, list_payload())
        except Exception:
            log("scheduler error", traceback.format_exc())
        time.sleep(0.5)


def begin(r):
    m = r.m
    with LOCK:
        for name in list(r.entrants):
            s = SESS[name]
            if s.table and not s.table.done:
                pay(s.acc, r.entrants.pop(name), -1)
                s.send(10, 10, r.ids() + S("您还在进行其他比赛,报名费已退还"))
        if len(r.entrants) < m["min"]:
            r.state = "cancelled"
            for name, cost in r.entrants.items():
                pay(SESS[name].acc, cost, -1)
                SESS[name].send(10, 10, r.ids() + S("报名人数不足%d人,比赛取消,报名费已退还" % m["min"]))
            log("round", m["name"], hhmm(r.start), "cancelled:", len(r.entrants), "signed up")
            return
        r.state = "running"
        for name in r.entrants:
            t = Table(r, SESS[name])
            r.tables.append(t)
            SESS[name].table = t
    log("round", m["name"], hhmm(r.start), "starts with", list(r.entrants))
    for t in r.tables:
        t.sess.send(10, 7, r.ids() + H(PORT) + S(HOST))
        t.start()


def finish(r):
    with LOCK:
        if r.state != "running" or not all(t.done for t in r.tables):
            return
        r.state = "done"
    st = r.standings()
    for t in r.tables:
        me = t.me
        if me.out:
            continue
        me.place = st.index(me) + 1
        award(t.sess.acc, me.place, r.m)
        t.scores()
        t.sess.send(1, 5, B(1) + I(me.place) + I(len(st)) + S("比赛结束,您的最终积分为%d。" % me.score))
        t.sess.send(3, 1, pack_payload(t.sess.acc))
        if t.sess.table is t:
            t.sess.table = None
    log("round", r.m["name"], hhmm(r.start), "over:", [(p.name, p.score) for p in st])


class Seat:
    def __init__(self, name, uid, sess=None):
        self.name, self.uid, self.sess = name, uid, sess
        self.score, self.hosted, self.out, self.place, self.timeouts = START_SCORE, False, False, 0, 0
        self.new_hand()

    def new_hand(self):
        self.hand, self.melds, self.discards, self.hidden, self.gangs, self.liang = [], [], [], [], [], False

    def auto(self):
        """Bots, hosted players and players without a connection are played by the server."""
        return self.sess is None or self.hosted or self.sess.conn is None


def pick(p):
    """A bot's discard: the one that leaves the most waiting tiles, else the tile with the fewest neighbours."""
    h = p.hand
    ld = mj.liang_discards(h)
    if ld:
        return max(ld, key=lambda t: (len(ld[t]), -h.count(t)))

    def keep(t):
        return 3 * h.count(t) + (sum(t + d in h for d in (-2, -1, 1, 2)) if mj.suited(t) else 0)
    return min(h, key=lambda t: (keep(t), random.random()))


def fan(p, tile, gang_flower):
    """(ScoreSheet hand-type code, multiplier) of a winning hand."""
    h, types = p.hand, []
    c = Counter(h)
    if all(v in (2, 3) for v in c.values()) and list(c.values()).count(2) == 1:
        types.append((2, 2))    # 碰碰胡
    tiles = h + [t for _, t in p.melds]
    if mj.suited(tiles[0]) and len({t >> 4 for t in tiles}) == 1:
        types.append((7, 4))    # 清一色
    if tile & 15 == 5 and mj.suited(tile) and tile - 1 in h and tile + 1 in h:
        rest = list(h)
        for x in (tile - 1, tile, tile + 1):
            rest.remove(x)
        if mj.is_complete(rest):
            types.append((10, 4))   # 卡五星
    if gang_flower:
        types.append((13, 2))   # 杠开
    if p.liang:
        types.append((22, 2))   # 亮倒
    return types or [(1, 1)]    # 屁胡


class Table(threading.Thread):
    """One entrant and two bots; the thread plays the match's hands and is the only one touching its state:
    the player's frames reach it through the queue q."""

    def __init__(self, rnd, sess):
        super().__init__(daemon=True)
        self.rnd, self.sess, self.q = rnd, sess, queue.Queue()
        self.h = random.randrange(3)
        self.me = Seat(sess.acc["nick"], sess.acc["uid"], sess)
        taken = {p.name for p in rnd.players()}  # bot names are unique within the round: its ranking goes by name
        free = [b for b in BOTS if b not in taken]
        bots = iter(random.sample(free if len(free) >= 2 else [b + str(len(rnd.tables)) for b in BOTS], 2))
        self.seats = [self.me if i == self.h else Seat(next(bots), 0) for i in range(3)]
        self.dealer, self.idx, self.prompt, self.table_tile = random.randrange(3), 0, None, None
        self.over = self.done = self.in_hand = self.joined = False
        self.wall, self.dice, self.back_draws, self.t0 = [], [1] * 4, 0, time.time()

    def rel(self, s):
        return (self.h - s) % 3

    def at(self, r):
        return self.seats[(self.h - r) % 3]

    def tell(self, cmd, value, payload=b""):
        if not self.me.out:
            self.sess.send(cmd, value, payload)

    def rank(self, p):
        return self.rnd.standings().index(p) + 1

    # -- the player's frames --
    def wait_for(self, kinds, timeout):
        """The next frame of one of the kinds (answers to an older prompt are dropped); other frames are
        handled on the way. None on timeout or when the table is over."""
        end = time.time() + timeout
        while not self.over:
            try:
                cmd, val, pl = self.q.get(timeout=max(0.0, end - time.time()))
            except queue.Empty:
                return None
            if (cmd, val) in kinds:
                at = {(8, 5): 2, (8, 7): 2, (8, 14): 0}.get((cmd, val))
                if at is None or pl[at] == self.idx:
                    return cmd, val, pl
            else:
                self.control(cmd, val, pl)
        return None

    def pause(self, secs):
        self.wait_for(set(), secs)

    def control(self, cmd, val, pl):
        if (cmd, val) == (1, 1):
            self.enter()
        elif (cmd, val) == (1, 16):
            self.me.hosted = not self.me.hosted
            self.tell(1, 16, B(0, self.me.hosted))
        elif (cmd, val) == (1, 250):
            self.tell(1, 250, B(0, pl[4]))
            if random.random() < 0.3:
                self.tell(1, 250, B(random.choice((1, 2)), random.randint(1, 8)))
        elif (cmd, val) == (1, 3):
            self.leave_match("left")

    def leave_match(self, why):
        with LOCK:
            self.me.place = len(self.rnd.players()) - sum(p.out for p in self.rnd.players())
            self.me.out = self.over = True
            if self.sess.table is self:
                self.sess.table = None
        log(self.me.name, why, "match", self.rnd.m["name"], "place", self.me.place)

    def ask(self, cmd, val, make, kinds):
        """Sends a prompt (make builds it with the operation index) and waits for the player's answer."""
        self.idx = self.idx % 100 + 1
        self.prompt = (cmd, val, make(self.idx))
        self.tell(*self.prompt)
        m = self.wait_for(kinds, SECS + 5)
        self.prompt = None
        if m:
            self.me.timeouts = 0
        elif not self.over:
            self.me.timeouts += 1
            if self.me.timeouts >= 2 and not self.me.hosted:
                self.me.hosted = True
                self.tell(1, 16, B(0, 1))
        return m

    # -- match frames --
    def scores(self):
        for r in range(3):
            p = self.at(r)
            self.tell(1, 13, B(r) + signed(p.score) + I(self.rank(p)))
        st = self.rnd.standings()
        self.tell(1, 15, signed(self.me.score) + I(self.rank(self.me)) + I(len(st)))
        self.tell(1, 14, H(len(st)) + H(1) + B(len(st)) + b"".join(S(p.name) + signed(p.score) for p in st))

    def enter(self):
        self.joined = True
        m = self.rnd.m
        self.tell(1, 1, B(1))
        self.tell(1, 2, I(time.time()))
        self.tell(1, 4, B(1, 1, 2) + S(PHASE))
        self.tell(1, 6, I(BASE) + I(LINE))
        for r in range(3):
            p = self.at(r)
            self.tell(1, 12, I(p.uid) + B(r) + S(p.name) + I(0) + signed(p.score) + B(r % 2) + I(self.rank(p)))
        self.scores()
        for a, b, text, _, _ in m["prizes"]:
            self.tell(1, 19, H(m["id"]) + H(a) + H(b) + S(text))
        self.tell(1, 11, S("%s开始,共%d局;积分低于%d将被淘汰" % (m["title"], m["hands"], LINE)))
        if self.in_hand:
            self.restore()

    def restore(self):
        """1-81, 8-81, 8-82: the match and the table as they stand, for a player who came back."""
        me, tt = self.me, self.table_tile
        self.tell(1, 81, B(2, 1, 1) + S(PHASE) + I(BASE) + I(0) + I(time.time() - self.t0) + I(self.rank(me)))
        self.tell(8, 81, B(self.h, self.rel(self.dealer), *self.dice) + B(len(self.wall), self.back_draws, bool(tt))
                  + B(self.rel(tt[0]) if tt else 0) + H(tt[1] if tt else 0))

        def disc(p):
            d = p.discards[:-1] if tt and self.seats[tt[0]] is p else p.discards
            return B(len(d)) + shorts(d)

        def melds(p):
            return B(len(p.melds)) + b"".join(B(k, 0) + H(t) for k, t in p.melds)
        b = B(len(me.hand)) + shorts(me.hand) + B(me.liang, len(me.hidden)) + shorts(me.hidden) + disc(me) + melds(me)
        b += B(2)
        for r in (1, 2):
            p = self.at(r)
            rev = self.revealed(p) if p.liang else []
            b += B(len(p.hand), p.liang, len(p.hidden), len(rev)) + shorts(rev) + disc(p) + melds(p)
        self.tell(8, 82, b)
        if self.prompt:
            self.tell(*self.prompt)

    # -- the match --
    def run(self):
        try:
            while not self.joined and not self.over and time.time() - self.t0 < 20:
                self.pause(1)
            self.pause(2)
            hands = self.rnd.m["hands"]
            for n in range(hands):
                if self.over:
                    break
                self.play_hand()
                self.in_hand = False
                if not self.over:
                    self.after_hand(n == hands - 1)
        except Exception:
            log("table error", traceback.format_exc())
        self.done = self.over = True
        if not self.me.out:
            players = self.rnd.players()
            self.tell(1, 7, I(len(players)) + I(sum(p.out for p in players)) + H(0) + S("本桌比赛结束,请等待其他桌完成比赛"))
        finish(self.rnd)
        while self.rnd.state == "running" and not self.me.out:
            try:
                cmd, val, pl = self.q.get(timeout=1)
                self.control(cmd, val, pl)
            except queue.Empty:
                pass

    def after_hand(self, last):
        self.scores()
        if not last and self.me.score < LINE:
            self.revive()
        if not last and not self.over:
            self.tell(1, 10)
            self.pause(6)

    def revive(self):
        me, acc = self.me, self.sess.acc
        text = "您的积分%d低于淘汰线%d。复活需要花费%d金币,复活后积分恢复为%d,确定复活吗?" % (me.score, LINE, REVIVE_COST, START_SCORE)
        self.tell(1, 31, I(REVIVE_SECS) + I(REVIVE_COST) + H(0) + B(REVIVE_SECS) + S(text))
        m = self.wait_for({(1, 32)}, REVIVE_SECS + 5)
        if m and m[2][4] == 1:
            if pay(acc, ("", REVIVE_COST, None)):
                me.score = START_SCORE
                self.tell(1, 32, B(0) + S("复活成功,花费%d金币,积分恢复为%d" % (REVIVE_COST, START_SCORE)))
                self.scores()
                self.tell(1, 33)
                return
            self.tell(1, 32, B(0) + S("金币不足,复活失败"))
        self.tell(1, 33)
        if not self.over:
            self.leave_match("was eliminated from")
            award(acc, me.place, self.rnd.m)
            self.sess.send(1, 5, B(0) + I(me.place) + I(len(self.rnd.players())) + S("您的积分低于淘汰线,已被淘汰。"))

    def play_hand(self):
        P, me = self.seats, self.me
        for p in P:
            p.new_hand()
        self.wall, self.back_draws, self.table_tile = mj.new_wall(), 0, None
        for _ in range(13):
            for p in P:
                p.hand.append(self.wall.pop())
        self.dice = [random.randint(1, 6) for _ in range(4)]
        self.in_hand = True
        self.tell(8, 2, B(*self.dice) + B(self.rel(self.dealer), self.h))
        self.tell(8, 1, B(0, 13) + shorts(sorted(me.hand)))
        self.pause(3)
        turn, draw, back = self.dealer, True, False
        while not self.over:
            p, drew = P[turn], None
            if draw:
                if not self.wall:
                    return self.drawn()
                drew = self.wall.pop(0) if back else self.wall.pop()
                self.back_draws += back
                p.hand.append(drew)
                self.table_tile = None
                self.tell(8, 3, B(self.rel(turn), back) + H(drew if p is me or p.liang else 0))   # 亮: the hand is open
            act = self.own_turn(turn, drew)
            if self.over:
                return
            if act[0] == "hu":
                return self.win(turn, None, drew, back)
            if act[0] == "gang":
                self.gang(turn, act[1], act[2])
                draw = back = True
                continue
            t = act[1]
            self.discard(turn, t, act[2])
            res = self.claims(turn, t)
            if res is None:
                turn, draw, back = (turn + 1) % 3, True, False
                continue
            kind, q = res
            if kind == 128:
                return self.win(q, turn, t, False)
            c = P[q]
            P[turn].discards.pop()
            self.table_tile = None
            for _ in range(3 if kind == 16 else 2):
                c.hand.remove(t)
            c.melds.append([kind, t])
            if kind == 16:
                c.gangs.append((1, t, BASE, turn))
            self.tell(8, 5, B(self.rel(q), self.rel(turn)) + H(kind) + B(3) + shorts([t] * 3))
            turn, draw, back = q, kind == 16, kind == 16

    def own_turn(self, s, drew):
        """('hu',), ('gang', 32|64, tile) or ('discard', tile, hidden triplets when declaring 亮 else None)."""
        p = self.seats[s]
        an = add = []
        if drew is not None and self.wall and not p.liang:
            an = mj.concealed_gangs(p.hand)
            add = mj.added_gangs(p.hand, [t for k, t in p.melds if k == 8])
        opts = (128 if drew is not None and mj.can_hu(p.hand) else 0) | (32 if an else 0) | (64 if add else 0)
        opts |= 256 if not p.liang and mj.liang_discards(p.hand) else 0
        opts |= 1 if opts else 0
        if not p.auto():
            m = self.ask(8, 4, lambda i: B(0) + H(opts) + B(i, SECS), {(8, 5), (8, 7)})
            while m:
                pl = m[2]
                if m[1] == 7 and (i16(pl, 0) & 0xff) in p.hand:
                    return "discard", i16(pl, 0) & 0xff, None
                o, t = i16(pl, 0), i16(pl, 4) & 0xff
                if o == 128 and opts & 128:
                    return ("hu",)
                if o in (16, 32, 64) and (t in an or t in add):
                    return "gang", 32 if t in an else 64, t
                if o == 256 and opts & 256:
                    return self.liang(p)
                m = self.wait_for({(8, 5), (8, 7)}, SECS + 5)   # a pass: the discard follows
        else:
            self.pause(PACE)
        if opts & 128:
            return ("hu",)
        if an or add:
            return "gang", 32 if an else 64, (an or add)[0]
        if p.liang or p is self.me:
            return "discard", drew if drew in p.hand else pick(p), None
        t = pick(p)
        if opts & 256:
            rest = list(p.hand)
            rest.remove(t)
            return "discard", t, [x for x, c in Counter(rest).items() if c >= 3]
        return "discard", t, None

    def liang(self, p):
        """The player declares 亮: 8-13 which concealed triplets stay hidden (answer 8-14), 8-16 the discards
        that keep the hand waiting (answer 8-7)."""
        trip = sorted(t for t, c in Counter(p.hand).items() if c >= 3)
        hidden = []
        if trip:
            m = self.ask(8, 13, lambda i: B(0, i, SECS, 0, len(trip)) + shorts(trip), {(8, 14)})
            if m:
                hidden = sorted(set(i16(m[2], o) & 0xff for o in (2, 4, 6)[:m[2][1]]) & set(trip))
            self.tell(8, 14, B(0, len(hidden)) + shorts(hidden))   # the triplets that stay hidden
        ld = mj.liang_discards(p.hand)
        m = self.ask(8, 16, lambda i: B(0, i, SECS, 0, len(ld)) + shorts(sorted(ld)), {(8, 7)})
        t = i16(m[2], 0) & 0xff if m else 0
        t = t if t in ld else pick(p)
        return "discard", t, [x for x in set(hidden) if x in trip and p.hand.count(x) - (x == t) >= 3]

    def revealed(self, p):
        rest = list(p.hand)
        for x in p.hidden:
            for _ in range(3):
                rest.remove(x)
        return sorted(rest)

    def discard(self, s, t, hidden):
        p = self.seats[s]
        if hidden is not None:
            p.liang, p.hidden = True, hidden
            rev = self.revealed(p)   # shown with the tile the 亮 discards (the 8-7 that follows takes it out)
        p.hand.remove(t)
        p.discards.append(t)
        if hidden is not None:
            w = mj.waits(p.hand)
            self.tell(8, 15, B(self.rel(s), len(hidden), len(rev)) + shorts(rev))
            self.tell(8, 17, B(self.rel(s), len(w)) + shorts(w))
            log(p.name, "declares 亮, waiting on", w)
        self.tell(8, 7, B(self.rel(s)) + H(t))
        self.table_tile = (s, t)

    def claims(self, s, t):
        """Who takes the discard: (128 hu | 16 gang | 8 peng, seat) or None; hu first, then in turn order."""
        order, answers = ((s + 1) % 3, (s + 2) % 3), {}
        for q in order:
            p, o = self.seats[q], 0
            o |= 128 if mj.can_hu(p.hand, t) else 0
            o |= 16 if not p.liang and self.wall and mj.can_exposed_gang(p.hand, t) else 0
            o |= 8 if not p.liang and mj.can_peng(p.hand, t) else 0
            if not o:
                continue
            if p is self.me and not p.auto():
                m = self.ask(8, 4, lambda i: B(0) + H(o | 1) + B(i, SECS), {(8, 5)})
                a = i16(m[2], 0) if m else 1
                answers[q] = a if a in (8, 16, 128) and o & a else 0
            elif p is self.me:
                answers[q] = o & 128
            else:
                answers[q] = 128 if o & 128 else 16 if o & 16 else 8 if o & 8 and (t < 32 or random.random() < .7) else 0
        for kind in (128, 16, 8):
            for q in order:
                if answers.get(q) == kind:
                    if self.seats[q] is not self.me:
                        self.pause(PACE)
                    return kind, q
        return None

    def gang(self, s, kind, t):
        p = self.seats[s]
        if kind == 32:
            for _ in range(4):
                p.hand.remove(t)
            p.melds.append([32, t])
            p.gangs.append((3, t, 2 * BASE, s))
        else:
            p.hand.remove(t)
            next(m for m in p.melds if m == [8, t])[0] = 64
            p.gangs.append((2, t, BASE, s))
        self.tell(8, 5, B(self.rel(s), self.rel(s)) + H(kind) + B(3) + shorts([t] * 3))

    def show_hands(self):
        for q, p in enumerate(self.seats):
            self.tell(8, 8, B(self.rel(q), len(p.hand)) + shorts(sorted(p.hand)))

    def drawn(self):
        self.show_hands()
        self.tell(8, 11)
        log(self.me.name, "hand drawn")

    def win(self, w, loser, tile, gang_flower):
        P, zimo = self.seats, loser is None
        p = P[w]
        if not zimo:
            p.hand.append(tile)
            P[loser].discards.pop()
            self.table_tile = None
        types = fan(p, tile, gang_flower)
        mult = (2 if zimo else 1)
        for _, x in types:
            mult *= x
        units = [0, 0, 0]
        for q in range(3):
            if q != w and (zimo or q == loser):
                units[q] -= mult
                units[w] += mult
        for q, x in enumerate(P):
            for kind, _, pts, payer in x.gangs:
                for y in ([payer] if kind == 1 else [y for y in range(3) if y != q]):
                    units[y] -= pts // BASE
                    units[q] += pts // BASE
        self.tell(8, 5, B(self.rel(w), self.rel(w if zimo else loser)) + H(128) + B(1) + H(tile))
        self.show_hands()
        for q, x in enumerate(P):
            x.score += units[q] * BASE
        sheet = I(BASE) + B(1 if zimo else 4, 0) + H(0) + B(0, 0, not zimo, 0 if zimo else self.rel(loser), 3)
        for r in range(3):
            q = (self.h - r) % 3
            x, tp = P[q], types if q == w else []
            sheet += signed(units[q]) + signed(x.score) + B(x.liang, len(tp)) + b"".join(B(a) + H(b) for a, b in tp)
            sheet += B(len(x.gangs)) + b"".join(B(k) + H(t) + H(pts) + B(self.rel(y)) for k, t, pts, y in x.gangs)
        self.tell(8, 18, sheet)
        log(p.name, "wins", "by self-draw" if zimo else "on %s's discard" % P[loser].name, types, units)
        self.dealer = w


# -- the hall --
def login(conn, pl):
    name, pwh = cstr(pl[0:16]), cstr(pl[48:112])
    acc = STORE.check(name, pwh)
    if not acc:
        conn.send(10, 1, B(0) + I(0) + I(0) + S("帐号或密码错误"))
        log("login refused for", name)
        return None
    with LOCK:
        s = SESS.get(name) or Session(acc)
        SESS[name] = s
        TOKENS.pop(s.token, None)
        s.token = random.randint(1, 2 ** 31 - 1)
        TOKENS[s.token] = s
        s.conn = conn
    with STORE.lock:
        if not acc.get("arena"):   # a newcomer to the arena gets its items once
            acc["arena"] = True
            for k, v in NEW_ITEMS.items():
                acc.setdefault("items", {})[k] = acc["items"].get(k, 0) + v
    conn.send(10, 1, B(1) + I(acc["uid"]) + I(s.token))
    conn.send(10, 2, I(time.time()))
    conn.send(10, 3, list_payload())
    t = s.table
    if t and not t.done and not t.me.out:
        conn.send(10, 11, t.rnd.ids())
    log("login", name, "uid", acc["uid"])
    return s


def apply(sess, pl):
    _, gid, mid, midx, choice = i32(pl, 0), i32(pl, 4), i32(pl, 8), i32(pl, 12), pl[16]
    acc, name, now = sess.acc, sess.acc["name"], time.time()
    with LOCK:
        r = OPEN.get(mid)
        ok = False
        clash = [x for x in OPEN.values() if x is not r and name in x.entrants and r and abs(x.start - r.start) < CLASH]
        if r is None or r.start != midx:
            text = "该场比赛已经开始或不存在"
        elif name in r.entrants:
            text = "您已经报名了本场比赛"
        elif sess.table:
            text = "您正在比赛中,请在本场比赛结束后再报名"
        elif clash:
            text = "您已报名%s开赛的%s,与本场比赛时间冲突,请先退赛" % (hhmm(clash[0].start), clash[0].m["name"])
        elif r.start - now < CLOSE:
            text = "报名已截止"
        else:
            costs = r.m["costs"]
            cost = costs[choice - 1] if 1 <= choice <= len(costs) else costs[0]
            ok = pay(acc, cost)
            text = "报名成功,报名费:" + cost[0] if ok else (
                "金币不足,报名需要%d金币" % cost[1] if cost[1] else "您的背包里没有" + ITEMS[cost[2]])
            if ok:
                r.entrants[name] = cost
        people = len(r.entrants) if r else 0
    sess.send(10, 4, I(gid) + I(mid) + I(midx) + I(people) + B(0 if ok else 1) + S(text))
    log("apply", name, mid, midx, "ok" if ok else "refused", text)
    if ok:
        broadcast(10, 8, people_payload())
        if r.reminded:
            remind(r, sess)


def withdraw(sess, pl):
    gid, mid, midx, name = i32(pl, 4), i32(pl, 8), i32(pl, 12), sess.acc["name"]
    with LOCK:
        r = OPEN.get(mid)
        ok = bool(r and r.start == midx and name in r.entrants)
        if ok:
            pay(sess.acc, r.entrants.pop(name), -1)
            text = "退赛成功,报名费已退还"
        elif sess.table and sess.table.rnd.m["id"] == mid and sess.table.rnd.start == midx:
            text = "比赛已经开始,不能退赛"
        else:
            text = "您没有报名本场比赛"
        people = len(r.entrants) if r and r.start == midx else 0
    sess.send(10, 5, I(gid) + I(mid) + I(midx) + I(people) + B(ok) + S(text))
    log("withdraw", name, mid, midx, text)
    if ok:
        broadcast(10, 8, people_payload())


def on_frame(conn, sess, cmd, val, pl):
    pl += bytes(200)   # reads past the end see zeros
    key = (cmd, val)
    if key != (18, 30):
        log("<-", sess.acc["name"] if sess else "?", "%d-%d" % key)
    if key == (10, 1):
        return login(conn, pl)
    if key == (10, 29):
        s = TOKENS.get(i32(pl, 4))
        ok = s is not None and s.acc["uid"] == i32(pl, 0)
        if ok:
            s.conn = conn
        conn.send(10, 29, B(ok))
        return s if ok else sess
    if sess is None or sess.conn is not conn:
        return sess
    t = sess.table
    if key == (18, 30):
        conn.send(10, 2, I(time.time()))
    elif key == (10, 13):
        m = next((m for m in MATCHES if m["id"] == i32(pl, 8)), None)
        for n, (a, b, text, _, _) in enumerate(m["prizes"] if m else []):
            conn.send(10, 13, pl[4:16] + H(n + 1) + H(a) + H(b) + S(text))
    elif key == (10, 4):
        apply(sess, pl)
    elif key == (10, 5):
        withdraw(sess, pl)
    elif key == (3, 1):
        conn.send(3, 1, pack_payload(sess.acc))
    elif key == (10, 9):   # the client closes the link itself
        with LOCK:
            TOKENS.pop(sess.token, None)
            sess.conn = None
        return None
    elif key == (1, 1):
        if t and i32(pl, 4) == sess.token and (t.rnd.m["id"], t.rnd.start) == (i32(pl, 40), i32(pl, 44)):
            t.q.put((cmd, val, pl))
        else:
            conn.send(1, 1, B(0) + S("没有找到您参加的比赛"))
    elif cmd in (1, 8) and t:
        t.q.put((cmd, val, pl))
    return sess


class Handler(socketserver.BaseRequestHandler):
    def handle(self):
        conn, sess = Conn(self.request), None
        self.request.settimeout(120)
        try:
            while True:
                cmd, val, pl = conn.read()
                sess = on_frame(conn, sess, cmd, val, pl)
        except (OSError, ConnectionError, struct.error):
            pass
        finally:
            if sess and sess.conn is conn:
                sess.conn = None
            log("connection closed", sess.acc["name"] if sess else "")


def match_list_xml(form, host):
    out = ['<?xml version="1.0" encoding="GB2312"?>', "<list>", '<g na="卡五星" k="%d" ge="1">' % GAME_ID]
    for m in MATCHES:
        out += ['<s k="%d" na="%s" note="%s">' % (m["id"], m["name"], m["sub"]), "<bz>", "<sn>%s</sn>" % m["title"],
                "<tm>%s</tm>" % m["sub"], "<nl>%d</nl>" % m["max"]]
        out += ['<tc na="%s"/>' % c for c in m["cond"]] + ['<fy na="报名费"/>']
        out += ['<fc na="%s"/>' % c[0] for c in m["costs"]]
        out += ['<sm na="比赛说明">每%d分钟开赛一场,每桌三人,共%d局,按积分排名发奖。开赛时积分%d,底分%d;'
                '积分低于%d时可花%d金币复活,否则被淘汰。</sm>' % (m["period"] // 60, m["hands"], START_SCORE, BASE, LINE,
                                                          REVIVE_COST),
                '<lc na="比赛流程">报名后开赛前%d秒提醒入场,开赛后进入牌桌;%d局打完按积分排名发奖。报名不足%d人比赛取消,'
                '报名费退还;开赛前可退赛,开赛后离开视为放弃。</lc>' % (REMIND, m["hands"], m["min"]), "</bz>", "</s>"]
    out += ["</g>", "</list>"]
    return "\n".join(out).encode("gbk"), "text/xml; charset=GB2312"


def operator_start(f, host):
    with LOCK:
        r = OPEN.get(int(f.get("id", 0)))
        if r is None:
            return "0"
        r.start, r.reminded = int(time.time()) + int(f.get("in", 30)), False
    broadcast(10, 3, list_payload())
    return str(r.start)


def operator_score(f, host):
    s = SESS.get(f.get("name"))
    if not s or not s.table:
        return "0"
    s.table.me.score = int(f.get("score", START_SCORE))
    return "1"


def operator_drop(f, host):
    s, down = SESS.get(f.get("name")), int(f.get("down", 0))
    if down:
        LISTENER[0].shutdown()
        LISTENER[0].server_close()
        threading.Timer(down, listen, (LISTENER[1],)).start()
    c = s and s.conn
    if c:
        c.sock.shutdown(2)
    return "1" if c else "0"


LISTENER = []


def listen(serve):
    server = socketserver.ThreadingTCPServer((os.environ.get("STUB_ADDR", "127.0.0.1"), PORT), Handler)
    server.daemon_threads = True
    LISTENER[:] = [server, serve]
    serve(server)


def start(store, routes, serve):
    global STORE
    STORE = store
    routes[XML_PATH] = match_list_xml
    routes["/operator/daymatch/start"] = operator_start
    routes["/operator/daymatch/score"] = operator_score
    routes["/operator/daymatch/drop"] = operator_drop
    listen(serve)
    threading.Thread(target=scheduler, daemon=True).start()
    log("day-match server on port", PORT, "- first rounds at", hhmm(BOOT + FIRST))
