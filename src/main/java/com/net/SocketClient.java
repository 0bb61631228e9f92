/*
 * Runs one TCP connection to the main game server on port 9101. connect opens the socket, and
 * startReceiving starts a thread that appends every byte read to a growable shared buffer. The
 * consumer polls available and readPacket to take whole 272-byte messages from the front. If a
 * read fails while the socket is still current, reconnect closes it and retries in a background
 * thread, clears the buffer after a success and starts a fresh receive thread. The listener hears
 * of read timeouts and the start and end of a reconnect. All access to the buffer and its length
 * is synchronized on this object.
 */
package com.net;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import com.brivinex.game.Logger;
import com.game.Packet;

/**
 * 主游戏服务器连接: 接收线程把收到的字节放入缓冲区, 由调用者每次取出一个 272 字节的消息。
 */
public final class SocketClient {

	public static final int PORT = 9101;
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 15000;
	private static final int RECONNECT_TIMES = 3;

	private final String host;
	private Socket socket;
	private OutputStream output;
	private SocketEventListener listener;
	private Thread receiveThread;

	/**
	 * Starts with room for 16 messages and grows in append. length counts the valid bytes at the
	 * front.
	 */
	private byte[] buffer = new byte[Packet.SIZE * 16];
	private int length = 0;

	public volatile boolean closed = false;
	public volatile boolean disconnected = false;
	public volatile boolean reconnecting = false;

	public SocketClient(String host) {
		this.host = host;
	}

	public final void setListener(SocketEventListener listener) {
		this.listener = listener;
	}

	public final synchronized boolean connect() {
		try {
			Socket s = new Socket();
			s.connect(new InetSocketAddress(host, PORT), CONNECT_TIMEOUT);
			// Sets a 15-second read timeout, so a silent server makes read throw
			// SocketTimeoutException, which reaches onSocketTimeout. TCP_NODELAY sends small
			// messages without delay.
			s.setSoTimeout(READ_TIMEOUT);
			s.setTcpNoDelay(true);
			socket = s;
			output = s.getOutputStream();
			disconnected = false;
			return true;
		} catch (IOException e) {
			Logger.log("SocketClient connect err:" + e.toString());
			return false;
		}
	}

	public final void startReceiving() {
		final Socket s = socket;
		receiveThread = new Thread() {
			public void run() {
				receive(s);
			}
		};
		receiveThread.start();
	}

	private void receive(Socket s) {
		byte[] chunk = new byte[Packet.SIZE * 4];
		// Each receive thread is tied to the socket it was started with. Once a reconnect replaces
		// socket, the old thread's loop ends instead of reading alongside the new one.
		while (!closed && s == socket) {
			try {
				int n = s.getInputStream().read(chunk);
				if (n < 0) {
					throw new IOException("connection closed by server");
				}
				append(chunk, n);
			} catch (SocketTimeoutException e) {
				if (listener != null) {
					listener.onSocketTimeout();
				}
			} catch (IOException e) {
				Logger.log("SocketClient receive err:" + e.toString());
				// Only the thread of the current, unclosed socket triggers a reconnect. Errors
				// from a socket that was closed on purpose or already replaced just end that
				// thread.
				if (!closed && s == socket) {
					disconnected = true;
					reconnect();
				}
				return;
			}
		}
	}

	private synchronized void append(byte[] data, int n) {
		// Grows to at least double the size. For example, with capacity 4352, length 4000 and n
		// 1088, the new size is max(8704, 5088) = 8704.
		if (length + n > buffer.length) {
			byte[] grown = new byte[Math.max(buffer.length * 2, length + n)];
			System.arraycopy(buffer, 0, grown, 0, length);
			buffer = grown;
		}
		System.arraycopy(data, 0, buffer, length, n);
		length += n;
	}

	public final synchronized boolean hasData() {
		return length > 0;
	}

	public final synchronized int available() {
		return length;
	}

	/** 取出缓冲区开头的一个消息 */
	public final synchronized byte[] readPacket() {
		// Assumes at least 272 bytes are buffered, so callers must check available() first. The
		// remaining bytes are shifted down to index 0.
		byte[] packet = new byte[Packet.SIZE];
		System.arraycopy(buffer, 0, packet, 0, Packet.SIZE);
		length -= Packet.SIZE;
		System.arraycopy(buffer, Packet.SIZE, buffer, 0, length);
		return packet;
	}

	public final boolean isReady() {
		return !closed && socket != null && socket.isConnected() && !socket.isClosed();
	}

	public final boolean send(byte[] data) {
		if (reconnecting) {
			return false;
		}
		return write(data);
	}

	/** 重连期间发送重连指令 */
	public final boolean sendReconnect(byte[] data) {
		return write(data);
	}

	private boolean write(byte[] data) {
		// Takes a local copy of output, so a concurrent closeSocket setting the field to null
		// cannot cause a null dereference mid-write. Locking on the stream keeps whole messages
		// from different threads from interleaving.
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
			Logger.log("SocketClient send err:" + e.toString());
			return false;
		}
	}

	/** 断开后重新连接, 结果通过监听器的 clearReconnectFlag 通知 */
	public final void reconnect() {
		synchronized (this) {
			// The check and set happen under one lock, so at most one reconnect thread runs at a
			// time. After close, no new reconnect starts.
			if (reconnecting || closed) {
				return;
			}
			reconnecting = true;
		}
		new Thread() {
			public void run() {
				if (listener != null) {
					listener.setReconnectFlag();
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
					synchronized (SocketClient.this) {
						// Bytes left over from the old connection are dropped, so a partial
						// message cannot join with new data.
						length = 0;
					}
					startReceiving();
				} else {
					disconnected = true;
				}
				// This thread clears reconnecting itself only when there is no listener. Otherwise
				// the flag stays true after this thread, and send keeps refusing, until it is
				// reset elsewhere.
				if (listener != null) {
					listener.clearReconnectFlag(ok);
				} else {
					reconnecting = false;
				}
			}
		}.start();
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
