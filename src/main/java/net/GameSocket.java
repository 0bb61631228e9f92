/*
 * Holds one TCP connection to the match server. A receiver thread feeds append, which cuts the
 * buffered bytes into frames and queues them for hasMessage and readMessage. A read error on the
 * current socket starts reconnect, which makes up to three connect attempts two seconds apart,
 * restarts the receiver on success and reports through the listener. close stops any further
 * reconnects.
 */
package net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.LinkedList;

import com.brivinex.game.Logger;

/**
 * 竞技场服务器连接: 接收线程按消息头中的长度 (@2, 含 12 字节消息头) 切出一条条 MatchMessage,
 * 调用者用 hasMessage/readMessage 取出。连接断开时自动重连, 结果通过监听器通知。
 */
public final class GameSocket {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int RECONNECT_TIMES = 3;

	private final short port;
	private final String host;
	private Socket socket;
	private OutputStream output;
	private MessageListener listener;

	private byte[] buffer = new byte[4096];
	private int length = 0;
	private final LinkedList messages = new LinkedList();

	/** 断线重连中 (由监听器在重新登录后清除) */
	public volatile boolean connected = false;
	/** 已关闭, 不再重连 */
	public volatile boolean closed = false;

	public GameSocket(short port, String host) {
		this.port = port;
		this.host = host;
	}

	public final void setListener(MessageListener listener) {
		this.listener = listener;
	}

	public final synchronized boolean connect() {
		try {
			Socket s = new Socket();
			s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			s.setTcpNoDelay(true);
			socket = s;
			output = s.getOutputStream();
			return true;
		} catch (IOException e) {
			Logger.log("GameSocket connect err:" + e.toString());
			return false;
		}
	}

	public final void startReceiver() {
		// The receiver keeps the socket it was started for; once reconnect replaces socket, the
		// old receiver's loop test fails and it ends.
		final Socket s = socket;
		new Thread() {
			public void run() {
				receive(s);
			}
		}.start();
	}

	private void receive(Socket s) {
		byte[] chunk = new byte[1024];
		while (!closed && s == socket) {
			try {
				InputStream in = s.getInputStream();
				int n = in.read(chunk);
				// A negative count means the server closed the stream, and it is handled like any
				// read error.
				if (n < 0) {
					throw new IOException("connection closed by server");
				}
				append(chunk, n);
			} catch (SocketTimeoutException e) {
			} catch (IOException e) {
				Logger.log("GameSocket receive err:" + e.toString());
				if (!closed && s == socket) {
					reconnect();
				}
				return;
			}
		}
	}

	/** 收到的字节放入缓冲区, 切出完整的消息 */
	private synchronized void append(byte[] data, int n) {
		// The buffer doubles or grows to fit: with 4000 bytes held in 4096 and 1024 arriving, it
		// becomes max(8192, 5024) = 8192.
		if (length + n > buffer.length) {
			byte[] grown = new byte[Math.max(buffer.length * 2, length + n)];
			System.arraycopy(buffer, 0, grown, 0, length);
			buffer = grown;
		}
		System.arraycopy(data, 0, buffer, length, n);
		length += n;
		while (length >= 4) {
			// For bytes 2 and 3 of 0x10 0x00 the size is 16, so with 20 bytes buffered one 16-byte
			// frame is queued and 4 bytes wait for more.
			int size = (buffer[2] & 0xff) | ((buffer[3] & 0xff) << 8);
			// A length under the 12-byte header cannot frame anything, so the whole buffer is
			// discarded rather than misread.
			if (size < 12) {
				Logger.log("GameSocket drop bad length " + size);
				length = 0;
				return;
			}
			if (length < size) {
				return;
			}
			byte[] msg = new byte[size];
			System.arraycopy(buffer, 0, msg, 0, size);
			length -= size;
			System.arraycopy(buffer, size, buffer, 0, length);
			messages.add(msg);
		}
	}

	public final synchronized boolean hasMessage() {
		return !messages.isEmpty();
	}

	/** 取出最早收到的一条消息 */
	public final synchronized byte[] readMessage() {
		return messages.isEmpty() ? null : (byte[]) messages.removeFirst();
	}

	public final boolean isReady() {
		return !closed && !connected && socket != null && socket.isConnected() && !socket.isClosed();
	}

	/** 发送, 重连中也发送 (重连指令) */
	public final boolean send(byte[] data) {
		// output is read once into a local, since closeSocket may set the field to null at the
		// same time.
		OutputStream out = output;
		if (closed || out == null) {
			return false;
		}
		try {
			synchronized (out) {
				out.write(data);
				out.flush();
			}
			return true;
		} catch (IOException e) {
			Logger.log("GameSocket send err:" + e.toString());
			return false;
		}
	}

	/** 发送, 重连中不发送 */
	public final boolean trySend(byte[] data) {
		if (connected) {
			return false;
		}
		return send(data);
	}

	/** 断开后重新连接, 结果通过监听器的 onReconnect 通知 */
	private void reconnect() {
		synchronized (this) {
			if (connected || closed) {
				return;
			}
			// Because connected is tested and set under the lock, only one caller runs a reconnect
			// at a time; the others return at once.
			connected = true;
		}
		if (listener != null) {
			listener.onReconnecting();
		}
		closeSocket();
		boolean ok = false;
		for (int i = 0; i < RECONNECT_TIMES && !ok && !closed; i++) {
			ok = connect();
			if (!ok) {
				try {
					Thread.sleep(2000L);
				} catch (InterruptedException e) {
				}
			}
		}
		if (ok) {
			synchronized (this) {
				// Bytes left from the old connection are dropped, so parsing of the new stream
				// starts at a frame boundary.
				length = 0;
			}
			startReceiver();
		}
		// With a listener, clearing connected is left to it after it logs in again; without one it
		// is cleared here.
		if (listener != null) {
			listener.onReconnect(ok);
		} else {
			connected = false;
		}
	}

	private synchronized void closeSocket() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
		socket = null;
		output = null;
	}

	public final void close() {
		closed = true;
		closeSocket();
	}
}
