"""Stand-in for the app's main game server (host m.mahjong.example, TCP port 9101, SocketClient.PORT).

Fixed 272-byte little-endian frames: header (short padding=-1, short cmd, byte version, byte seat,
byte sessionId, byte reserved, int valueA, int valueB), 240 data bytes, trailer (int extra, short index,
short flags, int valueC, int valueD). It plays for real: accounts from the shared store, the hall (login,
rooms of games 5/26/27, heartbeat, reconnect, notices, coins, safe box, coin purchase, logout), a
three-seat table with two bots playing 卡五星 by the rules in mahjong.py, and the table's extras (a points
match on the server's own clock, cigarettes and their jackpot, the pack). HTTP routes it adds:
/config/matchinfo.xml (cmd 80; cmd 869 points at the day-match list of day_server.py), /pay/notify.php (the payment provider's
notice of a paid purchase: uname, coins; credited when the client asks, 854, or at the next login), /gs/notice (an operator's notice to everyone online: text).
Operator routes for the table's extras: /operator/match?in=S&duration=D&min=N moves the next points match to start in S
seconds (while it takes sign-ups), sets its length and the players it needs; /operator/jackpot?uname=U&mult=M settles U's standing
cigarette bet as a win of M times (8+ the grand prize, 4+ the first prize) from the pool.
Operator routes for the hall: /operator/account?uname=U[&coins=N] shows U's session (online, at a table, heartbeats
heard, coins, safe box) and sets its coins; /operator/drop?uname=U[&forget=1] cuts U's link (and ends its session).
"""
import hashlib
import os
import queue
import random
import socket
import socketserver
import struct
import threading
import time
from collections import deque

import mahjong

PORT = 9101
HOST = "http://m.mahjong.example"
PACE = float(os.environ.get("GAME_PACE", "1"))  # scales the table's pauses (0 in quick tests)
HEAD, TAIL = struct.Struct("<hhbbbbii"), struct.Struct("<ihhii")
LOCK = threading.RLock()
STORE = None
SESSIONS = {}  # uid -> Session
LEVELS = [("新手场", 10), ("初级场", 20), ("中级场", 50), ("高级场", 100), ("精英场", 200),
          ("大师场", 500), ("富豪场", 1000), ("至尊场", 2000), ("王者场", 5000), ("传奇场", 10000)]
ROOM_COUNT = {5: 10, 26: 6, 27: 9}
ROOMS = {}  # room id -> Room
CIG = 3  # item id of cigarettes
GOODS = {1: ("翡翠", "个", 0, "兑换奖品用"), 2: ("充值卡", "张", 0, "手机充值卡10元"),
         CIG: ("香烟", "支", 200, "牌桌上押注用"), 4: ("参赛证", "张", 0, "比赛参赛证"), 7: ("日赛门票", "张", 0, "麻将日赛门票")}
BET_LIMIT = {1: 99, 0: 499}  # cigarettes per hand: room level 1, other rooms (PrizeHelpPopup's figures)
POOL = {"coins": 100000, "prizes": []}  # the jackpot and its big-prize list
RELIEF_BELOW, RELIEF = 1000, 2000
BOT_NAMES = ["张三丰", "李逍遥", "王大锤", "赵小美", "钱多多", "孙悟空", "周伯通", "吴老二"]

def log(*a):
    print("[game]", *a, flush=True)

def md5(b):
    return hashlib.md5(b).hexdigest()

class Body:
    """The 240 data bytes, filled little-endian; texts in GBK, NUL-terminated."""

    def __init__(self):
        self.b = bytearray(240)

    def put(self, fmt, off, v):
        struct.pack_into(fmt, self.b, off, v)
        return self

    def int(self, off, v):
        return self.put("<i", off, v)

    def long(self, off, v):
        return self.put("<q", off, v)

    def short(self, off, v):
        return self.put("<h", off, v)

    def bytes(self, off, vals):
        self.b[off:off + len(vals)] = bytes(v & 0xff for v in vals)
        return self

    def text(self, off, s, n):
        enc = s.encode("gbk")[:n - 1]
        self.b[off:off + len(enc)] = enc
        return self

def minus(tiles, gone):
    rest = list(tiles)
    for t in gone:
        rest.remove(t)
    return rest

def text_at(data, off, n):
    raw = data[off:off + n].split(b"\0")[0]
    return raw.decode("gbk", "replace")

class Frame:
    def __init__(self, raw):
        (self.padding, self.cmd, self.version, self.seat, self.sid, self.reserved, self.a,
         self.b) = HEAD.unpack_from(raw, 0)
        self.data = bytes(raw[16:256])
        self.extra, self.index, self.flags, self.c, self.d = TAIL.unpack_from(raw, 256)

    def int(self, off):
        return struct.unpack_from("<i", self.data, off)[0]

    def long(self, off):
        return struct.unpack_from("<q", self.data, off)[0]

# ---------------------------------------------------------------- sessions

class Session:
    """A logged-in account; it outlives a dropped connection until the reconnect window closes."""

    def __init__(self, acc):
        self.acc, self.uid = acc, acc["uid"]
        self.token = random.randint(1, 0x7fffffff)
        self.conn = None
        self.index = 0
        self.sent = deque(maxlen=300)  # (index, frame) for the reconnect
        self.table = None
        self.lock = threading.Lock()
        self.beats = 0  # heartbeats heard

    def send(self, cmd, a=0, b=0, body=None, seat=0, sid=0, extra=0):
        with self.lock:
            self.index = self.index % 32767 + 1
            raw = HEAD.pack(-1, cmd, 0, seat, sid, 0, a, b) + bytes(body.b if body else 240) + \
                TAIL.pack(extra, self.index, 0, 0, 0)
            self.sent.append((self.index, raw))
            if self.conn:
                self.conn.write(raw)

    def notice(self, text):
        self.send(840, body=Body().text(0, text, 100))

    def coins_update(self, why=0):
        """849 type 1; why (valueB): 0 none, 1 relief granted, 2 a change the hall shows at once."""
        self.send(849, 1, why, Body().long(0, self.acc["coins"]))

class Conn(socketserver.BaseRequestHandler):
    def setup(self):
        self.session = None
        self.wlock = threading.Lock()

    def write(self, raw):
        try:
            with self.wlock:
                self.request.sendall(raw)
        except OSError:
            pass

    def reply(self, cmd, a=0, b=0, body=None):
        """A frame before login (no session yet)."""
        self.write(HEAD.pack(-1, cmd, 0, 0, 0, 0, a, b) + bytes(body.b if body else 240) + TAIL.pack(0, 1, 0, 0, 0))

    def handle(self):
        buf = b""
        while True:
            try:
                chunk = self.request.recv(4096)
            except OSError:
                break
            if not chunk:
                break
            buf += chunk
            while len(buf) >= 272:
                f, buf = Frame(buf[:272]), buf[272:]
                try:
                    self.dispatch(f)
                except Exception as e:  # a bad frame must not take the connection down
                    log("error on cmd", f.cmd, repr(e))

    def finish(self):
        s = self.session
        if s and s.conn is self:
            s.conn = None
            log("connection lost", s.acc["name"])
            threading.Timer(60, drop_if_gone, (s,)).start()

    def dispatch(self, f):
        if f.cmd not in (839, 95, 81):
            log("recv", f.cmd, "a=%d b=%d" % (f.a, f.b), self.session.acc["name"] if self.session else "")
        if f.cmd == 833:
            return login(self, f)
        if f.cmd == 864:
            return reconnect(self, f)
        s = self.session
        if s is None or SESSIONS.get(s.uid) is not s:
            return
        fn = HALL.get(f.cmd) or (MATCH_CMDS.get(f.cmd) if s.table else None)
        if fn:
            fn(s, f)
        elif s.table and f.cmd in (16, 8, 7, 2):
            s.table.q.put(f)

def drop_if_gone(s):
    with LOCK:
        if s.conn is None and SESSIONS.get(s.uid) is s:
            log("session closed", s.acc["name"])
            leave_table(s, penalty=True)
            del SESSIONS[s.uid]

def login(conn, f):
    name, pwh = text_at(f.data, 0, 16), text_at(f.data, 16, 32)
    acc = STORE.accounts.get(name)
    if acc is None or STORE.check(name, pwh) is None:
        return conn.reply(833, 2, 0, Body().text(0, "帐号不存在!" if acc is None else "密码错误,请重新输入!", 64))
    with LOCK:
        prev = conn.session
        if prev and prev.uid != acc["uid"] and SESSIONS.get(prev.uid) is prev:
            leave_table(prev, penalty=True)
            del SESSIONS[prev.uid]
        old = SESSIONS.get(acc["uid"])
        if old:
            if old.conn and old.conn is not conn:
                old.notice("您的帐号在其他地方登录了!")
            leave_table(old, penalty=True)
        s = SESSIONS[acc["uid"]] = Session(acc)
        s.conn, conn.session = conn, s
        paid = acc.pop("pending_coins", 0)  # a purchase the provider reported after the client gave up on it
        acc["coins"] += paid
    acc.setdefault("items", {})
    body = Body().int(0, s.token).text(32, acc["nick"], 32).long(64, acc["coins"]).bytes(85, [acc.get("vip", 0)])
    s.send(833, 1, s.uid, body)
    log("login", name, "uid", s.uid, "purchase credited %d" % paid if paid else "")
    relief(s)

def reconnect(conn, f):
    uid, token, last = f.a, f.int(0), struct.unpack_from("<h", f.data, 4)[0]
    with LOCK:
        s = SESSIONS.get(uid)
        if s is None or s.token != token:
            return conn.reply(837, 2, 0, Body().text(0, "登录已过期,请重新登录", 64))
        old, s.conn, conn.session = s.conn, conn, s
    if old and old is not conn:
        old.session = None
    with s.lock:
        missed = [raw for i, raw in s.sent if 0 < (i - last) % 32767 < 16000]
        last_sent = s.index
    s.send(837, 1, uid, Body().int(0, token).short(4, last_sent))
    for raw in missed:
        conn.write(raw)
    log("reconnect", s.acc["name"], "resent", len(missed))

def logout(s, f):
    with LOCK:
        leave_table(s, penalty=True)
        if SESSIONS.get(s.uid) is s:
            del SESSIONS[s.uid]
    log("logout", s.acc["name"])

def heartbeat(s, f):
    s.beats += 1
    s.send(839)

def relief(s):
    """低保: an account short of coins gets relief coins, three times a day."""
    acc, day = s.acc, time.strftime("%Y%m%d")
    if acc["coins"] < RELIEF_BELOW and s.table is None:
        if acc.get("relief_day") != day:
            acc["relief_day"], acc["relief_n"] = day, 0
        if acc["relief_n"] < 3:
            acc["relief_n"] += 1
            acc["coins"] += RELIEF
            s.coins_update(1)

# ---------------------------------------------------------------- hall: rooms, coins, safe box, purchase

class Room:
    def __init__(self, rid, game, level, name, base):
        self.id, self.game, self.level, self.name, self.base = rid, game, level, name, base
        self.min = base * 20
        self.tables = []

    def players(self):
        return 3 * len(self.tables)

def room_list(s, f):
    rooms = [r for r in ROOMS.values() if r.game == f.b]
    pages = [rooms[i:i + 8] for i in range(0, len(rooms), 8)] or [[]]
    for n, page in enumerate(pages):
        body = Body()
        for i, r in enumerate(page):
            body.text(i * 28, r.name, 16).int(i * 28 + 16, r.id).int(i * 28 + 20, r.players()).int(i * 28 + 24, r.base)
        s.send(836, len(page), f.b, body, extra=0 if n == len(pages) - 1 else 1)

def enter_room(s, f):
    r = ROOMS.get(f.a)
    if s.table is not None and not s.table.playing:  # left the table before its hand began
        with LOCK:
            leave_table(s, penalty=False)
    err = ("房间不存在" if r is None or r.game != f.b else "您已经在游戏中了" if s.table is not None else
           "您的金币不足%d,不能进入该房间" % r.min if s.acc["coins"] < r.min else None)
    if err:
        return s.send(838, 0, f.b, Body().text(0, err, 64))
    s.send(838, 1, r.game)
    with LOCK:
        t = Table(r, s)
        r.tables.append(t)
        s.table = t
    t.thread.start()

def exit_table(s, f):
    with LOCK:
        leave_table(s, penalty=True)
    s.coins_update(2)
    relief(s)

def leave_table(s, penalty):
    t = s.table
    if t is None:
        return
    s.table = None
    t.leave(penalty)

def coins(s, f):
    s.coins_update(2)
    acc = s.acc
    s.send(849, 5, 0, Body().long(0, acc["box"]).bytes(8, [1 if acc["boxpwd"] else 0]))

def safe_box(s, f):
    """850: 1 create the password (@0), 2 withdraw (password @0, long @32), 3 deposit (long @0), 4 change it."""
    acc, op = s.acc, f.a
    pwd, pwd2 = text_at(f.data, 0, 32), text_at(f.data, 32, 32)
    amount, opened = f.long(32 if op == 2 else 0), acc["boxpwd"] is not None
    err = ("错误的保险柜操作" if op not in (1, 2, 3, 4) else
           "保险柜已经开通了" if op == 1 and opened else
           "您还没有开通保险柜" if op != 1 and not opened else
           "密码格式不对" if len({1: pwd, 4: pwd2}.get(op, "x" * 32)) != 32 else
           ("保险柜密码错误!" if op == 2 else "原密码错误!") if op in (2, 4) and pwd != acc["boxpwd"] else
           "游戏中不能存取款" if op in (2, 3) and s.table is not None else
           "取款金额超出了保险柜存款" if op == 2 and not 0 < amount <= acc["box"] else
           "存款金额已超出允许的额度(现金须留至少1万)!" if op == 3 and not 0 < amount <= acc["coins"] - 10000 else None)
    if err:
        return s.send(850, op, 2, Body().text(0, err, 99))
    if op in (1, 4):
        acc["boxpwd"] = pwd if op == 1 else pwd2
    else:
        moved = amount if op == 2 else -amount
        acc["box"] -= moved
        acc["coins"] += moved
    log("safe box", acc["name"], "op", op, "coins", acc["coins"], "box", acc["box"])
    s.send(850, op, 0)
    if op == 1:
        coins(s, f)

def purchase(s, f):
    """854: credits a purchase the payment provider reported paid (/pay/notify.php), once."""
    with LOCK:
        paid = s.acc.get("pending_coins", 0)
        s.acc["pending_coins"] = 0
        s.acc["coins"] += paid
    s.send(854, 1 if paid else 0, 0, Body().long(0, paid))
    if paid:
        log("purchase credited", s.acc["name"], paid)

def pay_notify(form, host):
    acc = STORE.accounts.get(form.get("uname", ""))
    n = int(form.get("coins", "0") or 0)
    if acc is None or n <= 0:
        return "0|unknown account or amount"
    with LOCK:
        acc["pending_coins"] = acc.get("pending_coins", 0) + n
    return "1|ok"

def operator_account(form, host):
    """An operator's view of an account (coins=N sets its coins and tells the client, 849)."""
    acc = STORE.accounts.get(form.get("uname", ""))
    if acc is None:
        return "unknown account"
    s = SESSIONS.get(acc["uid"])
    if "coins" in form:
        acc["coins"] = int(form["coins"])
        if s:
            s.coins_update(2)
    return "online=%d table=%d beats=%d coins=%d box=%d" % (s is not None, s is not None and s.table is not None,
                                                            s.beats if s else 0, acc["coins"], acc["box"])

def operator_drop(form, host):
    """Cuts an account's link (the network fails); forget=1 also ends its session, so the reconnect fails."""
    acc = STORE.accounts.get(form.get("uname", ""))
    s = acc and SESSIONS.get(acc["uid"])
    if not s or not s.conn:
        return "not connected"
    if form.get("forget"):
        with LOCK:
            leave_table(s, penalty=False)
            del SESSIONS[s.uid]
    try:
        s.conn.request.shutdown(socket.SHUT_RDWR)
    except OSError:
        pass
    return "dropped"

def operator_notice(form, host):
    text = form.get("text", "")
    with LOCK:
        online = list(SESSIONS.values())
    for s in online:
        s.notice(text)
    return "sent to %d" % len(online)

def config(s, f):
    """869: the day-match list XML (the client keeps it as datax.xml); type 2 carries the md5 of its copy."""
    url = HOST + "/daymatch/matchlist.xml"
    got = ROUTES["/daymatch/matchlist.xml"]({}, "")
    got = got[0] if isinstance(got, tuple) else got
    mine = md5(got if isinstance(got, bytes) else got.encode("utf-8"))
    theirs = text_at(f.data, 4, 64)
    if f.a == 2 and theirs == mine:
        s.send(869, 1, 2)
    else:
        s.send(869, 0, 2 if f.a == 2 else 1, Body().text(0, url, 200))

def chat(s, f):
    t = s.table
    if t is None:
        return
    body = Body()
    body.b[:] = f.data
    s.send(19, f.a, f.b, body, seat=t.bit(t.human))
    bot = random.choice([i for i in range(3) if i != t.human])  # a bot answers with a quick phrase (1..8, GameConfig.tips)
    s.send(19, 1 << 16, random.randint(1, 8), seat=t.bit(bot))

def quit_match(s, f):
    """841: back from the day match, whose server shares the account store: the hall gets the coins it left."""
    log("quit match", s.acc["name"])
    s.coins_update(2)

def matchinfo(form, host):
    return config_xml().encode("utf-8"), "text/xml; charset=UTF-8"

def config_xml():
    m = MATCH
    goods = "".join('<g%d id="%d" na="%s" un="%s" price="%d" des="%s"/>' % (i + 1, gid, *GOODS[gid])
                    for i, gid in enumerate(sorted(GOODS)))
    return ('<?xml version="1.0" encoding="UTF-8"?><data>'
            '<matchinfo n="1"><m1 id="%d" na="%s" ex="g:%d" utl="%d" ut="%d" rm="0" mtype="%d" des="%s" rl="%s" pz="%s"/>'
            '</matchinfo><room_chip>%s</room_chip><item n="%d">%s</item></data>'
            % (m["id"], m["name"], m["fee"], m["min"], m["max"], m["mtype"], m["des"], m["rule"], m["prize"],
               "".join('<roomchipnum%d id="%s" num="%d"/>' % (i + 1, "other" if k == 0 else k, v)
                       for i, (k, v) in enumerate(sorted(BET_LIMIT.items(), reverse=True))),
               len(GOODS), goods))

HALL = {834: logout, 836: room_list, 838: enter_room, 839: heartbeat, 849: coins, 850: safe_box,
        854: purchase, 869: config, 21: exit_table, 19: chat, 841: quit_match}

# ---------------------------------------------------------------- the table

class Left(Exception):
    pass

class Seat:
    def __init__(self, name, nick, coins):
        self.name, self.nick, self.coins = name, nick, coins
        self.role = random.randint(0, 1)
        self.piao = 0
        self.new_hand()

    def new_hand(self):
        self.hand, self.melds, self.discards = [], [], []
        self.declared, self.hidden, self.drawn = False, [], None

    def pengs(self):
        return [t for kind, t, src in self.melds if kind == "peng"]

class Table:
    """One human and two bots in server seats 1, 2, 4 (turn order 1 -> 2 -> 4)."""

    def __init__(self, room, s):
        self.room, self.game = room, room.game
        self.human, bots = random.randrange(3), random.sample(BOT_NAMES, 2)
        self.seats = [Seat(s.acc["name"], s.acc["nick"], s.acc["coins"]) if i == self.human else
                      Seat("ai%05d" % random.randint(0, 99999), bots.pop(), random.randint(50, 500) * room.base)
                      for i in range(3)]
        self.session = s
        self.q = queue.Queue()
        self.sid = 0
        self.dealer = random.randrange(3)
        self.playing = False
        self.bet = 0
        self.thread = threading.Thread(target=self.run, daemon=True)

    @staticmethod
    def bit(i):
        return 1 << i

    def send(self, cmd, a=0, b=0, body=None, seat=0, sid=0):
        s = self.session
        if s is not None:
            s.send(cmd, a, b, body, seat, sid)

    def pause(self, sec):
        time.sleep(sec * PACE)

    def leave(self, penalty):
        """The human leaves: during a hand it pays the escape penalty."""
        s = self.session
        if s is None:
            return
        if penalty and self.playing:
            fine = min(s.acc["coins"], self.room.base * 8)
            s.acc["coins"] -= fine
            log("escape penalty", s.acc["name"], fine)
        self.session = None
        self.q.put(None)
        if self in self.room.tables:
            self.room.tables.remove(self)

    def wait(self, cmds, timeout):
        end = time.time() + timeout
        while True:
            try:
                f = self.q.get(timeout=max(0.0, end - time.time()))
            except queue.Empty:
                return None
            if f is None:
                raise Left()
            if f.cmd in cmds and (f.cmd not in (2, 7) or f.sid == self.sid):
                return f
            log("table ignores cmd", f.cmd, "session", f.sid, "expects", cmds, self.sid)

    def run(self):
        try:
            self.greet()
            while True:
                if self.wait((16,), 3600) is None:
                    break
                s = self.session
                if s is not None and s.acc["coins"] < self.room.min:  # short of the room's minimum: sent back
                    self.send(16, 0, 3, seat=7 - self.bit(self.human))
                    with LOCK:
                        leave_table(s, penalty=False)
                    break
                self.ready(self.human)
                self.play_hand()
        except Left:
            pass
        except Exception as e:
            log("table error", repr(e))
        log("table closed", self.room.name)

    def player_info(self, i, seat):
        p = self.seats[i]
        body = Body().text(0, p.nick, 32).bytes(48, [p.role]).long(80, p.coins).long(128, self.room.level << 16)
        body.text(152, p.name, 16).bytes(192, [0]).bytes(193, [0]).int(218, 1)
        self.send(20, body=body, seat=seat)

    def seat_msg(self, i):
        self.send(3, body=Body().text(0, self.seats[i].name, 16), seat=self.bit(i))

    def greet(self):
        """20 and 3 for the human first, then the bots join: 20 with seat 0 takes the client's first free
        place, so they come in the order of their places (1 上家, then 2 下家), and 3 gives their seats."""
        self.player_info(self.human, 15)
        self.seat_msg(self.human)
        bots = sorted((i for i in range(3) if i != self.human), key=lambda i: (self.human - i) % 3)
        for i in bots:
            self.player_info(i, 0)
        for i in bots:
            self.seat_msg(i)
        for i in bots:
            self.ready(i)
        match_greet(self.session)

    def ready(self, i):
        self.send(23, 0, 1, Body().text(0, self.seats[i].name, 16), seat=self.bit(i))

    # ---- one hand

    def play_hand(self):
        self.playing = True
        for p in self.seats:
            p.new_hand()
        self.wall = mahjong.new_wall()
        self.send(13, 2 << 16)
        self.pause(3)
        self.send(16, 0, 2, seat=self.bit(self.human))
        if self.game == 27:
            self.ask_piao()
        dice = [random.randint(1, 6) for _ in range(4)]
        self.send(4, dice[0] | dice[1] << 16, dice[2] | dice[3] << 16, seat=self.bit(self.dealer))
        self.take_bet()
        order = [(self.dealer + k) % 3 for k in range(3)]
        for _ in range(3):
            for i in order:
                tiles = [self.wall.pop() for _ in range(4)]
                self.seats[i].hand += tiles
                if i == self.human:
                    self.send(1, tiles[0] | tiles[1] << 16, tiles[2] | tiles[3] << 16, seat=self.bit(i))
        self.pause(2)
        for i in order + [self.dealer]:
            self.draw(i)
        self.loop(self.dealer)

    def ask_piao(self):
        self.send(8, 1, seat=self.bit(self.human))
        f = self.wait((8,), 15)
        for i, p in enumerate(self.seats):
            p.piao = (1 if f is not None and f.a == 1 else 0) if i == self.human else random.randint(0, 1)
            if p.piao:
                self.send(8, 0, 1, seat=self.bit(i))

    def draw(self, i, back=False):
        if not self.wall:
            return None
        t = self.wall.pop(0 if back else -1)
        p = self.seats[i]
        p.hand.append(t)
        p.drawn = t
        self.send(5, 0, t if i == self.human else 0, seat=self.bit(i))
        return t

    def loop(self, cur):
        gang_draw = False
        while True:
            act = self.turn(cur, gang_draw)
            gang_draw = False
            if act[0] == "hu":
                return self.finish([cur], None, self.seats[cur].drawn, gang_draw=act[1])
            if act[0] == "gang":
                if self.draw(cur, back=True) is None:
                    return self.finish([], None, None)
                gang_draw = True
                continue
            tile = act[1]
            claim = self.claims(cur, tile)
            if claim and claim[0] == "hu":
                return self.finish(claim[1], cur, tile)
            if claim:
                cur = claim[1]
                if claim[0] == "gang":
                    if self.draw(cur, back=True) is None:
                        return self.finish([], None, None)
                    gang_draw = True
                else:
                    self.seats[cur].drawn = None
                continue
            cur = (cur + 1) % 3
            if self.draw(cur) is None:
                return self.finish([], None, None)

    def options(self, p):
        opt, gangs = 0, []
        if mahjong.is_complete(p.hand):
            opt |= 128
        for t in mahjong.concealed_gangs(p.hand):
            gangs.append((32, t))
        for t in mahjong.added_gangs(p.hand, p.pengs()):
            gangs.append((64, t))
        if p.declared:  # after 亮 only the tile just drawn may be ganged
            gangs = [g for g in gangs if g[1] == p.drawn]
        if gangs and self.wall:
            opt |= gangs[0][0] | (gangs[-1][0] if len(gangs) > 1 else 0)
        return opt | (1 if opt else 0), gangs

    def turn(self, cur, gang_draw):
        """The seat holds 3n+2 tiles: hu, gang or discard. Returns ("hu", gangkai), ("gang",), ("discard", t)."""
        p = self.seats[cur]
        opt, gangs = self.options(p)
        if cur != self.human:
            self.pause(0.8)
            if opt & 128:
                self.claim_msg(cur, 128, p.drawn)
                return ("hu", gang_draw)
            return self.discard(cur, p.drawn if p.drawn in p.hand else p.hand[-1])
        liang = {} if p.declared else mahjong.liang_discards(p.hand)
        body = Body().bytes(100, [15])
        if liang:
            body.bytes(0, [1]).bytes(4, sorted(liang)[:13])
        self.sid = self.sid % 127 + 1
        self.send(6, opt << 16, 0, body, seat=self.bit(cur), sid=self.sid)
        hidden, allowed = [], None
        while True:
            f = self.wait((2, 7), 25 if not p.declared else 12)
            if f is None:  # the seat timed out: play as the client's own timeout does
                t = p.drawn if p.drawn in p.hand else p.hand[-1]
                if allowed:
                    t = sorted(allowed)[0]
                return self.discard(cur, t, hidden if allowed is not None else None)
            kind = f.a >> 16
            if f.cmd == 2:
                t = f.b & 0xfff
                if t not in p.hand or (p.declared and t != p.drawn):  # after 亮 the hand is locked
                    log("discard refused", t)
                    continue
                declare = allowed is not None and t in allowed
                return self.discard(cur, t, hidden if declare else None)
            if kind == 1:  # pass: the discard follows
                continue
            if kind == 128 and opt & 128:
                self.claim_msg(cur, 128, p.drawn)
                return ("hu", gang_draw)
            if kind in (32, 64) and (kind, f.a & 0xfff) in gangs:
                self.gang(cur, kind, f.a & 0xfff, None)
                return ("gang",)
            if kind == 1000 and liang:
                n = f.data[1] if 0 < f.data[1] < 5 else 0
                hidden = [t for t in f.data[4:4 + n] if p.hand.count(t) >= 3]
                allowed = mahjong.liang_discards(minus(p.hand, hidden * 3))
                if not hidden:
                    self.send(10, body=Body().bytes(100, [15]), seat=self.bit(cur))
                elif allowed:
                    self.send(11, body=Body().bytes(0, [2]).bytes(4, sorted(allowed)[:13]).bytes(100, [15]), seat=self.bit(cur))
                else:
                    self.send(11, body=Body().bytes(0, [3]).bytes(100, [15]), seat=self.bit(cur))
                    allowed, hidden = None, []
                continue
            log("option not offered", kind)

    def liang_block(self, p, body):
        """亮: hidden triplet count @1, shown tiles @2/@4.., waiting tiles @30/@31.."""
        shown, w = minus(p.hand, p.hidden * 3), mahjong.waits(p.hand)
        body.bytes(0, [1, len(p.hidden), len(shown)]).bytes(4, sorted(shown)[:26]).bytes(30, [len(w)]).bytes(31, w[:20])

    def discard(self, cur, t, hidden=None):
        p = self.seats[cur]
        p.hand.remove(t)
        p.discards.append(t)
        body = Body()
        if hidden is not None and not p.declared and mahjong.waits(p.hand):
            p.declared, p.hidden = True, hidden
            self.liang_block(p, body)
        self.send(2, 0, t, body, seat=self.bit(cur))
        return ("discard", t)

    def claim_msg(self, i, kind, t, body=None):
        t = t or 0
        self.send(7, kind << 16 | t, t << 16 | t, body, seat=self.bit(i))

    def gang(self, i, kind, t, src):
        p = self.seats[i]
        if kind == 64:
            p.hand.remove(t)
            p.melds = [m for m in p.melds if not (m[0] == "peng" and m[1] == t)]
        else:
            for _ in range(3 if kind == 16 else 4):
                p.hand.remove(t)
        p.melds.append(({16: "gang1", 64: "gang2", 32: "gang3"}[kind], t, src))
        if t in p.hidden:
            p.hidden.remove(t)
        body = Body()
        if p.declared and kind in (16, 32):
            self.liang_block(p, body)
        self.claim_msg(i, kind, t, body)

    def claims(self, d, t):
        """Other seats on a discard: bots take hu; the human is offered hu, peng and gang."""
        winners = [i for i in range(3) if i != d and i != self.human and mahjong.can_hu(self.seats[i].hand, t)]
        if d == self.human:
            return ("hu", winners) if winners else None
        p = self.seats[self.human]
        opt = 128 if mahjong.can_hu(p.hand, t) else 0
        if not winners and not p.declared and self.wall:
            if mahjong.can_peng(p.hand, t):
                opt |= 8
            if mahjong.can_exposed_gang(p.hand, t):
                opt |= 16
        if opt:
            self.sid = self.sid % 127 + 1
            self.send(6, (opt | 1) << 16, 0, Body().bytes(100, [15]), seat=self.bit(self.human), sid=self.sid)
            f = self.wait((7,), 20)
            kind = f.a >> 16 if f else 1
            if kind == 128 and opt & 128:
                winners.append(self.human)
            elif kind == 8 and opt & 8:
                p.hand.remove(t)
                p.hand.remove(t)
                p.melds.append(("peng", t, d))
                self.seats[d].discards.pop()
                self.claim_msg(self.human, 8, t)
                return ("peng", self.human)
            elif kind == 16 and opt & 16:
                self.seats[d].discards.pop()
                self.gang(self.human, 16, t, d)
                return ("gang", self.human)
        if winners:
            for w in winners:
                self.claim_msg(w, 128, t)
            return ("hu", sorted(winners))
        return None

    # ---- the result

    def fan(self, i, t, gang_draw):
        """Returns (multiplier, hu type bits of cmd 17) of seat i's winning hand."""
        p = self.seats[i]
        hand = p.hand + ([t] if len(p.hand) % 3 == 1 else [])
        every = hand + [m[1] for m in p.melds]
        kinds, mult = 1, 1
        counts = sorted(hand.count(x) for x in set(hand))
        if counts.count(2) == 1 and all(c in (2, 3) for c in counts):
            kinds, mult = 2, 2  # 碰碰胡
        bits = kinds
        if len({x >> 4 for x in every}) == 1 and mahjong.suited(every[0]):
            bits |= 0x10 << 16  # 清一色
            mult *= 4
        if t and mahjong.suited(t) and t & 0xf == 5 and t - 1 in hand and t + 1 in hand:
            if mahjong.is_complete(minus(hand, [t - 1, t, t + 1])):
                bits |= 1 << 16  # 卡五星
                mult *= 2
        if p.declared:
            mult *= 2
        if gang_draw:
            mult *= 2
        return mult, bits

    def finish(self, winners, payer, t, gang_draw=False):
        base, n = self.room.base, [0, 0, 0]
        hu_sub, piao_sub, bits = [0, 0, 0], [0, 0, 0], [0, 0, 0]

        def pay(frm, to, amount, sub):
            n[frm] -= amount
            n[to] += amount
            sub[frm] -= amount
            sub[to] += amount

        for w in winners:
            mult, bits[w] = self.fan(w, t, gang_draw)
            for loser in ([payer] if payer is not None else [i for i in range(3) if i != w]):
                pay(loser, w, base * mult, hu_sub)
                if self.game == 27:
                    pay(loser, w, base * (self.seats[w].piao + self.seats[loser].piao), piao_sub)
        for g, p in enumerate(self.seats):  # 直杠: the discarder pays 2 bases; 蓄杠 1 and 暗杠 2 from each other seat
            for kind, tile, src in p.melds:
                each = {"gang1": 2, "gang2": 1, "gang3": 2}.get(kind, 0) * base
                for o in ([src] if kind == "gang1" else [o for o in range(3) if o != g]) if each else []:
                    pay(o, g, each, [0, 0, 0])
        capped = [0, 0, 0]
        for i, p in enumerate(self.seats):
            if n[i] < 0 and -n[i] > p.coins:
                n[i], capped[i] = -p.coins, 1
        s = self.session
        go_on = s is not None and s.acc["coins"] + n[self.human] >= self.room.min
        if go_on:  # the hand's end (16 type 0) carries its multiplier (1), which the score sheet (9) shows
            self.send(16, 0, 0, Body().int(0, 1), seat=self.bit(self.human))
        for i, p in enumerate(self.seats):
            self.send(9, 1 if n[i] >= 0 else 0, base, Body().long(0, abs(n[i])).bytes(100, [capped[i]]), seat=self.bit(i))
        for i, p in enumerate(self.seats):
            body = Body().int(0, bits[i])
            body.bytes(4, [(2 if len(winners) > 1 else 1) if i == payer else 0, 1 if payer is None and i in winners else 0])
            body.bytes(11, [1 if i == self.dealer else 0]).bytes(17, [1 if winners else 0, 1 if i in winners else 0,
                                                                        1 if p.declared else 0])
            body.long(20, abs(hu_sub[i])).bytes(28, [2 if hu_sub[i] < 0 else 0]).bytes(46, [min(abs(piao_sub[i]), 255)])
            gangs = [m for m in p.melds if m[0].startswith("gang")]
            body.bytes(50, [len(gangs)])
            for k, (kind, tile, src) in enumerate(gangs[:7]):
                body.bytes(51 + 4 * k, [int(kind[-1]), tile, 0, self.bit(src) if src is not None else 0])
            body.bytes(86, [1 if gang_draw and i in winners else 0]).bytes(87, [2 if n[i] < 0 else 0]).long(90, abs(n[i]))
            self.send(17, base, 1, body, seat=self.bit(i))
        for i, p in enumerate(self.seats):
            self.send(15, body=Body().bytes(0, sorted(p.hand)[:14]), seat=self.bit(i))
        for i, p in enumerate(self.seats):
            p.coins += n[i]
        self.playing = False
        log("hand over in", self.room.name, "winners", [self.seats[w].name for w in winners], "scores", n)
        if s is None:
            return
        s.acc["coins"] = max(0, s.acc["coins"] + n[self.human])
        self.seats[self.human].coins = s.acc["coins"]
        s.coins_update()
        match_score(s, n[self.human])
        self.settle_bet(self.human in winners, self.fan(self.human, t, gang_draw)[0] if self.human in winners else 0)
        if winners:
            self.dealer = winners[0]
        for i, p in enumerate(self.seats):
            if i != self.human and p.coins < self.room.min:
                p.coins += 100 * self.room.base
        if s.acc["coins"] < self.room.min:
            self.send(16, 0, 3, seat=7 - self.bit(self.human))
            with LOCK:
                leave_table(s, penalty=False)
            return
        if not go_on:
            self.send(16, 0, 0, Body().int(0, 1), seat=self.bit(self.human))
        self.pause(1)
        for i in {0, 1, 2} - {self.human}:
            self.ready(i)

    # ---- cigarettes: the bet rides on the next hand, the jackpot pays a winning bettor

    def take_bet(self):
        s, n = self.session, self.bet
        if s is None or n <= 0:
            return
        items = s.acc["items"]
        n = min(n, items.get(CIG, 0))
        self.bet = n
        if n:
            items[CIG] -= n
            POOL["coins"] += n * GOODS[CIG][2]
            send_item(s, CIG)

    def settle_bet(self, won, mult):
        s, n = self.session, self.bet
        if s is None or n <= 0:
            return
        self.bet = 0
        if not won:
            return
        price = GOODS[CIG][2]
        if mult >= 8:
            level, rank, prize = "特等奖", 1, POOL["coins"] // 2
        elif mult >= 4:
            level, rank, prize = "一等奖", 2, POOL["coins"] // 5
        else:
            level, rank, prize = "二等奖", 3, min(POOL["coins"], n * price * mult * 2)
        POOL["coins"] -= prize
        s.acc["coins"] += prize
        nick = s.acc["nick"]
        POOL["prizes"].append((prize, level, int(time.time()), nick, rank, POOL["coins"]))
        s.send(91, body=Body().bytes(0, [0]).long(1, prize).text(9, "恭喜您押注香烟获得%d金币!", 200))
        s.coins_update()
        if rank <= 2:
            s.send(95, body=Body().short(0, 6).text(2, "恭喜%s获得%s%d金币" % (nick, level, prize), 230))
            s.send(95, body=Body().short(0, 7).text(3, "0;%d;0;%s" % (prize, nick), 230))  # type;coins;jade;winner
            for o in at_tables():  # the big-prize list has changed: everyone at a table gets it (94)
                prize_list(o, None)
        send_pool(s)

# ---------------------------------------------------------------- the table's extras: points match, goods, jackpot

MATCH = dict(id=1, name="积分赛", fee=500, min=1, max=100, mtype=1, period=600, duration=300, state=0, start=0,
             des="比赛期间在普通房间打牌,输赢的金币计入积分", rule="按积分排名,积分相同先到者在前",
             prize="1;g:5000;3:5|2-3;g:2000;3:2|4-10;g:500", signed={}, champion="")
PRIZES = [((1, 1), 5000, 5), ((2, 3), 2000, 2), ((4, 10), 500, 0)]  # the pz above: ranks, coins, cigarettes

def at_tables():
    with LOCK:
        return [s for s in SESSIONS.values() if s.table is not None]

def match_head(body=None):
    return (body or Body()).int(0, MATCH["id"]).int(4, MATCH["start"])

def match_greet(s):
    m = MATCH
    s.send(81, body=Body().int(0, int(time.time())))
    s.send(80, body=Body().text(32, HOST + "/config/matchinfo.xml", 200))
    s.send(82, body=Body().bytes(0, [1]).int(1, m["id"]).int(5, m["start"]).int(9, m["duration"]).short(13, m["mtype"]))
    mine = s.uid in m["signed"]
    body = Body().bytes(0, [1 if mine else 0])
    if mine:
        body.int(1, m["id"]).int(5, m["start"]).bytes(9, [2 if m["state"] == 1 else 1])
    s.send(74, body=body)
    send_count(s)
    items = [(k, v) for k, v in sorted(s.acc["items"].items()) if v > 0][:39]
    body = Body().bytes(0, [len(items)])
    for k, (gid, num) in enumerate(items):
        body.short(1 + 6 * k, gid).int(3 + 6 * k, num)
    s.send(85, body=body)
    send_pool(s)

def send_count(s):
    """87: how many have signed up for the match, and the fees they paid."""
    s.send(87, body=match_head().short(8, len(MATCH["signed"])).int(10, MATCH["fee"] * len(MATCH["signed"])))

def send_item(s, gid):
    s.send(86, body=Body().short(0, gid).int(2, s.acc["items"].get(gid, 0)))

def send_pool(s):
    s.send(95, body=Body().short(0, 1).text(2, str(POOL["coins"]), 200))

def ranking():
    signed = MATCH["signed"]
    order = sorted(signed, key=lambda uid: (-signed[uid][0], signed[uid][1]))
    return order

def sign_up(s, f):
    m, acc = MATCH, s.acc
    err = ("没有这个比赛" if f.int(0) != m["id"] else "您已经报名了" if s.uid in m["signed"] else
           "比赛已经开始,请等待下一场" if m["state"] == 1 else "报名人数已满" if len(m["signed"]) >= m["max"] else
           "金币不足,报名需要%d金币" % m["fee"] if acc["coins"] - m["fee"] < s.table.room.min else None)
    if err:
        s.send(72, body=match_head().bytes(8, [0]).text(15, err, 200))
        return s.send(95, body=Body().short(0, 0).text(2, "报名失败:" + err, 200))
    acc["coins"] -= m["fee"]
    m["signed"][s.uid] = [0, time.time(), acc["nick"], acc["name"]]
    s.send(91, body=Body().bytes(0, [1]).long(1, m["fee"]))  # the fee off the table's coins
    s.send(72, body=match_head().bytes(8, [1]).short(9, len(m["signed"])).int(11, m["fee"] * len(m["signed"]))
           .text(15, "报名成功,扣除%d金币" % m["fee"], 200))
    s.coins_update()
    for o in at_tables():
        send_count(o)
    log("match sign-up", acc["name"])

def rank_list(s, f):
    body = match_head()
    order = ranking()[:6]
    body.short(8, 1).short(10, len(order))
    for i, uid in enumerate(order):
        score, _, nick, name = MATCH["signed"][uid]
        body.text(i * 36 + 12, name, 32).int(i * 36 + 44, score)
    s.send(79, body=body)

def server_time(s, f):
    s.send(81, body=Body().int(0, int(time.time())))

def prize_list(s, f):
    nodes = sorted(POOL["prizes"], reverse=True)[:4]
    body = Body().bytes(0, [4, 0, len(nodes)])
    off = 3
    for price, level, when, nick, rank, total in nodes:
        body.int(off, price).text(off + 4, level, 16).int(off + 20, when).text(off + 24, nick, 24)
        body.short(off + 48, rank).int(off + 50, total).bytes(off + 54, [0, 1 if rank <= 2 else 0])
        off += 56
    s.send(94, body=body)

def ping(s, f):
    send_pool(s)

def cigarettes(s, f):
    """93: data[0] 2 = buy cigarettes with coins, 3 = bet cigarettes on the next hand; amount @5."""
    sub, n, t = f.data[0], f.int(5), s.table
    price, items = GOODS[CIG][2], s.acc["items"]
    if sub == 2:
        if n < 1 or s.acc["coins"] - n * price < price:  # one price is kept, as the client's panel keeps it
            return s.send(95, body=Body().short(0, 0).text(2, "金币不够,购买香烟失败", 200))
        s.acc["coins"] -= n * price
        items[CIG] = items.get(CIG, 0) + n
        t.seats[t.human].coins = s.acc["coins"]
        send_item(s, CIG)
        s.send(91, body=Body().bytes(0, [1]).long(1, n * price).text(9, "您花费%%d金币购买了%d支香烟" % n, 200))
        s.coins_update()
    elif sub == 3:
        limit = BET_LIMIT[1 if t.room.level == 1 else 0]
        if n < 1 or n > items.get(CIG, 0) or n > limit:
            return s.send(95, body=Body().short(0, 0).text(2, "押注失败:香烟不足或超过本房间上限%d支" % limit, 200))
        t.bet = n
        s.send(95, body=Body().short(0, 0).text(2, "下一局押注%d支香烟" % n, 200))

def match_score(s, delta):
    m = MATCH
    if m["state"] == 1 and s.uid in m["signed"]:
        m["signed"][s.uid][0] += delta
        rank = ranking().index(s.uid) + 1
        s.send(78, body=match_head().int(8, rank).int(12, m["signed"][s.uid][0]))

def next_start(now):
    p = MATCH["period"]
    return (int(now) // p + 1) * p

def match_clock():
    """Runs the points match: sign-up until the start, play for the duration, prizes, the next one."""
    m = MATCH
    m["start"] = next_start(time.time())
    while True:
        time.sleep(1)
        now = time.time()
        with LOCK:
            if m["state"] == 0 and now >= m["start"]:
                if len(m["signed"]) >= m["min"]:
                    m["state"] = 1
                    for s in at_tables():
                        s.send(75, body=match_head().bytes(8, [1]).text(9, "%s开始了!" % m["name"], 200))
                        s.send(83, body=match_head().int(8, m["duration"]))
                    for uid in m["signed"]:
                        if uid in SESSIONS and SESSIONS[uid].table is None:
                            SESSIONS[uid].notice("您报名的%s开始了,请进入房间打牌" % m["name"])
                    log("match started with", len(m["signed"]))
                else:
                    match_end(cancelled=True)
            elif m["state"] == 1 and now >= m["start"] + m["duration"]:
                match_end(cancelled=False)

def match_end(cancelled):
    """Prizes by rank (or the fees back when cancelled), then the next match's schedule."""
    m, order, texts = MATCH, ranking(), {}
    accs = {a["uid"]: a for a in STORE.accounts.values()}
    for r, uid in enumerate(order, 1):
        acc = accs[uid]
        acc["coins"] += m["fee"] if cancelled else 0
        for (lo, hi), coins, cigs in [] if cancelled else PRIZES:
            if lo <= r <= hi:
                acc["coins"] += coins
                acc["items"][CIG] = acc["items"].get(CIG, 0) + cigs
                texts[uid] = ("%d金币" % coins + ("+%d支香烟" % cigs if cigs else ""), coins)
    old, champ = m["start"], m["signed"][order[0]][2] if order and not cancelled else ""
    m["state"], m["start"], signed, m["signed"] = 0, next_start(time.time()), m["signed"], {}
    for s in at_tables():
        head = Body().int(0, m["id"]).int(4, old)
        if cancelled and order:
            if s.uid in order:
                s.send(73, body=Body().int(0, m["id"]).bytes(8, [1]).text(9, "参赛人数不足,比赛取消,退还报名费", 200))
                s.send(91, body=Body().bytes(0, [0]).long(1, m["fee"]))
            s.send(75, body=head.bytes(8, [3]).text(9, "%s人数不足,取消了" % m["name"], 200))
        elif order:  # 75 closes the match on the client, then 89 names the champion of the closed one
            s.send(75, body=head.bytes(8, [2]).text(9, "%s结束了!" % m["name"], 200))
            s.send(89, body=Body().int(0, m["id"]).int(4, old).text(8, champ, 20).text(40, texts[order[0]][0], 200))
            if s.uid in texts:
                s.send(91, body=Body().bytes(0, [0]).long(1, texts[s.uid][1]).text(9, "比赛奖励:" + texts[s.uid][0], 200))
                s.coins_update()
                send_item(s, CIG)
        s.send(83, body=Body().int(0, m["id"]).int(4, m["start"]).int(8, m["duration"]))
        s.send(82, body=Body().bytes(0, [1]).int(1, m["id"]).int(5, m["start"]).int(9, m["duration"]).short(13, m["mtype"]))
        send_count(s)
    for uid in order:
        s = SESSIONS.get(uid)
        if s and s.table is None:
            s.notice(m["name"] + ("取消了,报名费已退还" if cancelled else "结束了,奖励:" + texts.get(uid, ("无",))[0]))
    log("match", "cancelled" if cancelled else "ended", "ranking", [signed[u][3] for u in order])

def operator_match(form, host):
    m = MATCH
    with LOCK:
        for k in ("duration", "min"):
            if form.get(k):
                m[k] = int(form[k])
        if form.get("in") and m["state"] == 0:
            m["start"] = int(time.time()) + int(form["in"])
            for s in at_tables():
                s.send(82, body=Body().bytes(0, [1]).int(1, m["id"]).int(5, m["start"]).int(9, m["duration"]).short(13, m["mtype"]))
    return str(m["start"])

def operator_jackpot(form, host):
    with LOCK:
        s = next((o for o in SESSIONS.values() if o.acc["name"] == form.get("uname")), None)
        t = s and s.table
        if t is None or t.bet <= 0:
            return "0|no standing bet"
        t.take_bet()
        t.settle_bet(True, int(form.get("mult", "1")))
    return "1|%d" % POOL["coins"]

MATCH_CMDS = {72: sign_up, 79: rank_list, 81: server_time, 93: cigarettes, 94: prize_list, 95: ping}

def start(store, routes, serve):
    global STORE, ROUTES
    STORE, ROUTES = store, routes
    for game, count in ROOM_COUNT.items():
        for i in range(count):
            name, base = LEVELS[i]
            rid = game * 100 + i + 1
            ROOMS[rid] = Room(rid, game, i + 1, name, base)
    routes["/config/matchinfo.xml"] = matchinfo
    routes["/pay/notify.php"] = pay_notify
    routes["/gs/notice"] = operator_notice
    routes["/operator/account"] = operator_account
    routes["/operator/drop"] = operator_drop
    routes["/operator/match"] = operator_match
    routes["/operator/jackpot"] = operator_jackpot
    threading.Thread(target=match_clock, daemon=True).start()
    server = socketserver.ThreadingTCPServer((os.environ.get("STUB_ADDR", "127.0.0.1"), PORT), Conn)
    server.daemon_threads = True
    serve(server)
    log("listening on", PORT)
