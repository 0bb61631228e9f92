#!/usr/bin/env python3
"""Stand-ins for the outside services the app talks to, in one process so that they share one account store.

- HTTP (ports 80 and 81; the host names in the code reach this machine through stubs/hosts):
  the version check, the notice board, the user-name and nickname checks, the random nickname, the SMS
  code and registration, the guest accounts, the exchange of jade for prizes, the feedback. Every answer
  is computed from this server's own state.
- The main game server (TCP, stubs/game_server.py) and the day-match server (TCP, stubs/day_server.py).
- The phone that receives the SMS code is an outside party too: GET /sms/last?tel=N shows the last code
  sent to that number.
- Operator routes (what the service's staff would do): /operator/version?latest=A&lowest=B publishes a
  version of the app, /operator/notice?text=T sets the notice board ("0" = none), /duihuan/grant?uid=U&jade=N&cards=N
  credits (negative: debits) U's jade and phone cards, /feedback/last?uid=U shows U's last feedback.

Run: python3 stubs/servers.py  (as root for port 80); it prints "ready" when listening.
"""
import hashlib
import os
import random
import socketserver
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

SIGN_KEY = "YOUR_SIGN_KEY"       # GameConfig.signKey
SIGN_SALT = "YOUR_SIGN_SALT"     # TryGameThread
NICK_SALT = "SALT_PLACEHOLDER"   # ModifyAccountThread
RC4_KEY = "YOUR_RC4_KEY"         # Rc4Crypto.secretKey
APP_VERSION = {"latest": "3.7", "lowest": "3.7"}


def md5(s):
    return hashlib.md5(s.encode("utf-8")).hexdigest()


def rc4_hex(key, text):
    s, j = list(range(256)), 0
    k = key.encode()
    for i in range(256):
        j = (j + s[i] + k[i % len(k)]) % 256
        s[i], s[j] = s[j], s[i]
    i = j = 0
    out = bytearray()
    for b in text.encode("utf-8"):
        i = (i + 1) % 256
        j = (j + s[i]) % 256
        s[i], s[j] = s[j], s[i]
        out.append(b ^ s[(s[i] + s[j]) % 256])
    return out.hex()


class Store:
    """The accounts, shared by every stand-in."""

    def __init__(self):
        self.lock = threading.Lock()
        self.accounts = {}  # name -> dict(pwh = hex md5(md5(password)), nick, uid, coins, box, boxpwd, guest)
        self.sms = {}       # tel -> code
        self.notice = "0"
        self.feedback = []  # (uid, content, phone)
        self.next_uid = 10001

    def add(self, name, pwh, nick, guest=False):
        with self.lock:
            if name in self.accounts:
                return None
            acc = dict(name=name, pwh=pwh, nick=nick, uid=self.next_uid, coins=5000, box=0, boxpwd=None,
                       guest=guest, jade=0, cards=0)
            self.next_uid += 1
            self.accounts[name] = acc
            return acc

    def nick_taken(self, nick):
        return any(a["nick"] == nick for a in self.accounts.values())

    def check(self, name, pwd_hash):
        """The game servers get hex md5(md5(password))."""
        acc = self.accounts.get(name)
        return acc if acc and acc["pwh"] == pwd_hash else None

    def free_nick(self):
        while True:
            nick = "玩家%04d" % random.randint(0, 9999)
            if not self.nick_taken(nick):
                return nick


STORE = Store()


class Http(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.0"

    def log_message(self, fmt, *args):
        pass

    def answer(self, body, ctype="text/plain; charset=utf-8", code=200):
        data = body if isinstance(body, bytes) else body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.route(urlparse(self.path), {k: v[0] for k, v in parse_qs(urlparse(self.path).query).items()})

    def do_POST(self):
        n = int(self.headers.get("Content-Length") or 0)
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(n).decode("utf-8")).items()}
        url = urlparse(self.path)
        form.update({k: v[0] for k, v in parse_qs(url.query).items() if k not in form})
        self.route(url, form)

    def route(self, url, f):
        handler = ROUTES.get(url.path)
        if handler is None:
            return self.answer("not found", code=404)
        result = handler(f, self.headers.get("Host", ""))
        if isinstance(result, tuple):
            return self.answer(result[0], result[1])
        return self.answer(result)


def ver_apk(f, host):
    # "<latest> <lowest> <download url>"
    return "%s %s http://update.example/down/kwx.apk" % (APP_VERSION["latest"], APP_VERSION["lowest"])


def apk(f, host):
    return (("placeholder package of version %s\n" % APP_VERSION["latest"]).encode() * 64,
            "application/vnd.android.package-archive")


def notice(f, host):
    return STORE.notice


def operator_version(f, host):
    APP_VERSION.update((k, f[k]) for k in ("latest", "lowest") if k in f)
    return "%(latest)s %(lowest)s" % APP_VERSION


def operator_notice(f, host):
    STORE.notice = f.get("text", "0")
    return STORE.notice


def check_user(f, host):
    name = f.get("uname", "").strip()
    if not name:
        return "0"
    if f.get("type") == "2":
        return "0" if STORE.nick_taken(name) else "1"
    return "0" if name in STORE.accounts else "1"


def modify(f, host):
    # type 2: a random free nickname ("3|nick"); type 1: change the account's nickname and password
    if f.get("type") == "2":
        if f.get("mstr") != md5("22222" + NICK_SALT):
            return "0|签名错误"
        return "3|" + STORE.free_nick()
    acc = STORE.accounts.get(f.get("uname", ""))
    if f.get("mstr") != md5("".join(f.get(k, "") for k in ("uname", "username", "pwd", "newdata", "type")) + NICK_SALT):
        return "0|签名错误"
    if acc is None or (f.get("pwd") and acc["pwh"] != f.get("pwd")):
        return "0|帐号或密码错误"
    nick = f.get("newdata", "")
    if nick and nick != acc["nick"] and STORE.nick_taken(nick):
        return "0|昵称已被使用"
    acc["nick"] = nick or acc["nick"]
    acc["pwh"] = f.get("newdata2") or acc["pwh"]
    acc["guest"] = False
    return "1|修改成功"


def send_sms(f, host):
    tel = f.get("tel", "")
    if f.get("mstr") != md5(tel + SIGN_KEY):
        return "3"
    if len(tel) != 11 or not tel.isdigit():
        return "2"
    code = "%06d" % random.randint(100000, 999999)
    STORE.sms[tel] = code
    return code[:2]


def sms_last(f, host):
    return STORE.sms.get(f.get("tel", ""), "")


def register(f, host):
    name, pwh, nick, tel, code = (f.get(k, "") for k in ("uname", "pwd", "nickname", "tel", "code"))
    if f.get("mstr") != md5(name + tel + code + SIGN_KEY):
        return "0|签名错误"
    if not code or STORE.sms.get(tel) != code:
        return "0|验证码错误"
    if not name or not pwh or not nick:
        return "0|注册信息不完整"
    if STORE.nick_taken(nick):
        return "0|昵称已被使用"
    if STORE.add(name, pwh, nick) is None:
        return "0|用户名已被注册"
    del STORE.sms[tel]
    return "1|注册成功"


def guest(f, host):
    num = f.get("num", "")
    if f.get("mstr") != md5(f.get("game", "") + "00" + num + SIGN_SALT):
        return "0|签名错误"
    while True:
        name = "yk%06d" % random.randint(0, 999999)
        pwd = "%06d" % random.randint(0, 999999)
        if STORE.add(name, md5(md5(pwd)), STORE.free_nick(), guest=True):
            return "1|%s|%s" % (rc4_hex(RC4_KEY, name), rc4_hex(RC4_KEY, pwd))


EXCHANGE_SALT = "YOUR_SIGNING_SALT"     # UserInfoFetcher, RedeemSubmitter
FEEDBACK_KEY = "YOUR_FEEDBACK_SECRET"   # FeedbackSubmitThread
# goods id (ExchangeDataCollection's level) -> (type, jade, 10-yuan phone cards), as the catalogue shows them
GOODS = {1: (1, 20000, 0), 2: (1, 40000, 0), 3: (1, 60000, 0), 4: (1, 20000, 0), 5: (1, 30000, 0),
         18: (1, 200, 1), 25: (1, 100000, 0), 7: (2, 60000, 0), 8: (2, 276000, 0), 9: (2, 476000, 0),
         10: (3, 7376000, 0), 11: (3, 138000, 0), 12: (3, 118000, 0), 13: (3, 94000, 0), 14: (3, 178000, 0),
         15: (3, 918000, 0), 16: (3, 578000, 0), 23: (3, 6000000, 0), 24: (3, 2000000, 0), 26: (3, 276000, 0)}


def exchange_info(f, host):
    acc = STORE.accounts.get(f.get("uid", ""))
    if f.get("msg") != md5(f.get("uid", "") + EXCHANGE_SALT):
        return "0|签名错误"
    if acc is None:
        return "0|用户不存在"
    return "1|%d|%d" % (acc["jade"], acc["cards"])


def exchange_redeem(f, host):
    uid, gid, tel = f.get("uid", ""), f.get("goodsid", ""), f.get("tel", "")
    if f.get("msg") != md5(uid + gid + tel + EXCHANGE_SALT):
        return "0|签名错误"
    acc, goods = STORE.accounts.get(uid), GOODS.get(int(gid)) if gid.isdigit() else None
    if acc is None or goods is None:
        return "0|用户或商品不存在"
    kind, jade, cards = goods
    if len(tel) != 11 or not tel.isdigit() or (kind == 1 and f.get("telagain") != tel):
        return "0|领奖电话有误"
    if kind != 1 and not (f.get("address") and len(f.get("cardid", "")) == 18 and f.get("name")):
        return "0|领奖信息不完整"
    with STORE.lock:
        if acc["jade"] < jade or acc["cards"] < cards:
            return "0|翡翠或充值卡不足"
        acc["jade"] -= jade
        acc["cards"] -= cards
        acc.setdefault("orders", []).append((gid, tel, f.get("address", ""), f.get("name", "")))
    return "1|%d|%d" % (acc["jade"], acc["cards"])


def exchange_grant(f, host):
    # operator: credit (or, negative, debit) an account's jade and phone cards; without amounts it shows them
    acc = STORE.accounts.get(f.get("uid", ""))
    if acc is None:
        return "0"
    acc["jade"] += int(f.get("jade", 0))
    acc["cards"] += int(f.get("cards", 0))
    return "1|%d|%d" % (acc["jade"], acc["cards"])


def feedback(f, host):
    uid, cont = f.get("uid", ""), f.get("cont", "")
    if f.get("msg") != md5(f.get("game", "") + uid + cont + FEEDBACK_KEY):
        return "0|签名错误"
    if not cont.strip():
        return "0|反馈内容为空"
    STORE.feedback.append((uid, cont, f.get("tel", "")))
    return "1|提交成功"


def feedback_last(f, host):
    # operator: the last feedback an account sent, "content|phone"
    got = [x for x in STORE.feedback if x[0] == f.get("uid")]
    return "%s|%s" % got[-1][1:] if got else ""


ROUTES = {
    "/ver_apk.php": ver_apk,
    "/down/kwx.apk": apk,
    "/notice/notice.php": notice,
    "/reg/mobile_checkuser.php": check_user,
    "/reg/mobile_modify_recv_android.php": modify,
    "/reg/mobile_sendmsg_2f.php": send_sms,
    "/reg/mobile_register.php": register,
    "/reg/senduser_new.php": guest,
    "/sms/last": sms_last,
    "/duihuan/userinfo.php": exchange_info,
    "/duihuan/duihuaninfo.php": exchange_redeem,
    "/duihuan/grant": exchange_grant,
    "/feedback/feedback.php": feedback,
    "/feedback/last": feedback_last,
    "/operator/version": operator_version,
    "/operator/notice": operator_notice,
}


def serve(server):
    threading.Thread(target=server.serve_forever, daemon=True).start()


def main():
    ThreadingHTTPServer.allow_reuse_address = True
    socketserver.ThreadingTCPServer.allow_reuse_address = True
    import game_server
    import day_server
    game_server.start(STORE, ROUTES, serve)
    day_server.start(STORE, ROUTES, serve)
    for port in (80, 81):
        serve(ThreadingHTTPServer((os.environ.get("STUB_ADDR", "127.0.0.1"), port), Http))
    print("ready", flush=True)
    while True:
        time.sleep(3600)


if __name__ == "__main__":
    main()
