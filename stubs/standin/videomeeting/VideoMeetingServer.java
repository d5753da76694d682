/*
 * Runs a loopback WebSocket signalling server: start() binds the socket and launches a daemon
 * accept thread, which hands each accepted socket to its own daemon thread running serve().
 * serve() completes the HTTP upgrade handshake, registers the connection, and passes it to
 * readLoop(), which unmasks frames, joins fragments into one text message, and dispatches each
 * JSON request to handle(). The connection list, room map and member lists are shared and read or
 * changed only while holding the lock on the rooms map. Notifications are sent after that lock is
 * released, to copied member lists, and send() locks each connection so that frames from different
 * threads never interleave. When a connection ends, serve() calls leave() before discarding it.
 */
package standin.videomeeting;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the video-meeting signalling server that ICallApplication.wsVideoMeetingSend talks to:
 * a WebSocket server (plain JDK sockets, RFC 6455 text frames) on loopback at path /videomeeting, with a
 * real room registry. Messages are JSON objects:
 * <ul>
 * <li>{"id":"createRoom","name":user,"room","roomPass"} → {"id":"createRoom","name":room,"errcode":"0"}, or
 * errcode "-3" with errmsg when the room already exists, "-4" when room or password is empty.</li>
 * <li>{"id":"joinRoom","name":user,"room","roomPass"} → {"id":"joinRoom","name":room,"errcode":"0"|"-1" (no such
 * room)|"-2" (wrong password)}; after a successful join also {"id":"existingParticipants","name":room,
 * "data":[names of the others]}, and the others get {"id":"newParticipantArrived","name":user}.</li>
 * <li>When a connection closes, its user leaves its room; the others get {"id":"participantLeft","name":user}; an
 * emptied room is removed.</li>
 * </ul>
 * start(port) binds 127.0.0.1:port (0 = any free port) and returns the bound port; stop() closes everything.
 */
public class VideoMeetingServer {

	private static ServerSocket server;
	private static Thread acceptThread;
	private static final List<Connection> connections = new ArrayList<Connection>();
	/** 会议室名称 -> 会议室 */
	private static final Map<String, Room> rooms = new LinkedHashMap<String, Room>();

	private static class Room {
		String name;
		String password;
		String owner;
		List<Connection> members = new ArrayList<Connection>();
	}

	private static class Connection {
		Socket socket;
		OutputStream out;
		String user;
		Room room;
	}

	public static synchronized int start(int port) throws IOException {
		if (server != null) {
			return server.getLocalPort();
		}
		final ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		server = ss;
		acceptThread = new Thread(new Runnable() {
			public void run() {
				while (!ss.isClosed()) {
					try {
						final Socket s = ss.accept();
						Thread t = new Thread(new Runnable() {
							public void run() {
								serve(s);
							}
						}, "videomeeting-conn");
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						// 关闭时accept抛出异常
					}
				}
			}
		}, "videomeeting-accept");
		acceptThread.setDaemon(true);
		acceptThread.start();
		return ss.getLocalPort();
	}

	public static synchronized void stop() {
		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException e) {
		}
		server = null;
		synchronized (rooms) {
			for (Connection c : new ArrayList<Connection>(connections)) {
				try {
					c.socket.close();
				} catch (IOException e) {
				}
			}
			connections.clear();
			rooms.clear();
		}
	}

	private static void serve(Socket socket) {
		Connection conn = new Connection();
		conn.socket = socket;
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			conn.out = socket.getOutputStream();
			// 握手
			String request = readLine(in);
			String key = null;
			String line;
			while ((line = readLine(in)) != null && line.length() > 0) {
				int colon = line.indexOf(':');
				if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Key")) {
					key = line.substring(colon + 1).trim();
				}
			}
			if (request == null || key == null || !request.startsWith("GET /videomeeting")) {
				conn.out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
				conn.out.flush();
				socket.close();
				return;
			}
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			String accept = base64(sha1.digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes("UTF-8")));
			conn.out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
					+ "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes("UTF-8"));
			conn.out.flush();
			synchronized (rooms) {
				connections.add(conn);
			}
			readLoop(conn, in);
		} catch (Exception e) {
			// 连接断开
		} finally {
			leave(conn);
			synchronized (rooms) {
				connections.remove(conn);
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private static void readLoop(Connection conn, DataInputStream in) throws Exception {
		ByteArrayOutputStream message = new ByteArrayOutputStream();
		while (true) {
			int b0 = in.readUnsignedByte();
			int b1 = in.readUnsignedByte();
			boolean fin = (b0 & 0x80) != 0;
			int opcode = b0 & 0x0F;
			long len = b1 & 0x7F;
			if (len == 126) {
				len = in.readUnsignedShort();
			} else if (len == 127) {
				len = in.readLong();
			}
			byte[] mask = null;
			if ((b1 & 0x80) != 0) {
				mask = new byte[4];
				in.readFully(mask);
			}
			byte[] payload = new byte[(int) len];
			in.readFully(payload);
			if (mask != null) {
				for (int i = 0; i < payload.length; i++) {
					payload[i] = (byte) (payload[i] ^ mask[i % 4]);
				}
			}
			if (opcode == 0x8) {// 关闭：回一个关闭帧
				send(conn, 0x8, new byte[0]);
				return;
			} else if (opcode == 0x9) {// ping
				send(conn, 0xA, payload);
			} else if (opcode == 0x1 || opcode == 0x0) {
				message.write(payload);
				if (fin) {
					String text = message.toString("UTF-8");
					message.reset();
					handle(conn, new JSONObject(text));
				}
			}
		}
	}

	private static void handle(Connection conn, JSONObject req) throws Exception {
		String id = req.optString("id");
		String user = req.optString("name");
		String roomName = req.optString("room");
		String roomPass = req.optString("roomPass");
		if ("createRoom".equals(id)) {
			JSONObject reply = reply("createRoom", roomName);
			synchronized (rooms) {
				if (roomName.length() == 0 || roomPass.length() == 0) {
					reply.put("errcode", "-4");
					reply.put("errmsg", "会议室名称和密码不能为空");
				} else if (rooms.containsKey(roomName)) {
					reply.put("errcode", "-3");
					reply.put("errmsg", "会议室已存在");
				} else {
					Room room = new Room();
					room.name = roomName;
					room.password = roomPass;
					room.owner = user;
					rooms.put(roomName, room);
					reply.put("errcode", "0");
					reply.put("errmsg", "");
				}
			}
			sendText(conn, reply);
		} else if ("joinRoom".equals(id)) {
			List<Connection> others = null;
			JSONObject reply = reply("joinRoom", roomName);
			synchronized (rooms) {
				Room room = rooms.get(roomName);
				if (room == null) {
					reply.put("errcode", "-1");
				} else if (!room.password.equals(roomPass)) {
					reply.put("errcode", "-2");
				} else {
					if (conn.room != room) {
						leave(conn);
						others = new ArrayList<Connection>(room.members);
						conn.user = user;
						conn.room = room;
						room.members.add(conn);
					} else {
						others = new ArrayList<Connection>(room.members);
						others.remove(conn);
					}
					reply.put("errcode", "0");
				}
			}
			sendText(conn, reply);
			if (others != null) {
				JSONArray names = new JSONArray();
				for (Connection c : others) {
					names.put(c.user);
				}
				JSONObject existing = reply("existingParticipants", roomName);
				existing.put("data", names);
				sendText(conn, existing);
				JSONObject arrived = reply("newParticipantArrived", user);
				for (Connection c : others) {
					sendText(c, arrived);
				}
			}
		}
	}

	/** 连接离开所在会议室，通知其他人；会议室空了就删除 */
	private static void leave(Connection conn) {
		List<Connection> others = null;
		synchronized (rooms) {
			Room room = conn.room;
			if (room == null) {
				return;
			}
			room.members.remove(conn);
			conn.room = null;
			if (room.members.isEmpty()) {
				rooms.remove(room.name);
			} else {
				others = new ArrayList<Connection>(room.members);
			}
		}
		if (others != null) {
			try {
				JSONObject left = reply("participantLeft", conn.user);
				for (Connection c : others) {
					sendText(c, left);
				}
			} catch (Exception e) {
			}
		}
	}

	private static JSONObject reply(String id, String name) throws Exception {
		JSONObject o = new JSONObject();
		o.put("id", id);
		o.put("name", name);
		return o;
	}

	private static void sendText(Connection conn, JSONObject o) {
		try {
			send(conn, 0x1, o.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			// 对方已断开
		}
	}

	/** 服务器帧不加掩码 */
	private static void send(Connection conn, int opcode, byte[] payload) throws IOException {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(0x80 | opcode);
		int len = payload.length;
		if (len < 126) {
			frame.write(len);
		} else if (len < 65536) {
			frame.write(126);
			frame.write((len >> 8) & 0xFF);
			frame.write(len & 0xFF);
		} else {
			frame.write(127);
			for (int i = 7; i >= 0; i--) {
				frame.write((int) (((long) len >> (8 * i)) & 0xFF));
			}
		}
		frame.write(payload);
		synchronized (conn) {
			conn.out.write(frame.toByteArray());
			conn.out.flush();
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				break;
			}
			if (c != '\r') {
				buf.write(c);
			}
		}
		if (c == -1 && buf.size() == 0) {
			return null;
		}
		return buf.toString("UTF-8");
	}

	private static final char[] B64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	private static String base64(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i += 3) {
			int b = (data[i] & 0xFF) << 16;
			if (i + 1 < data.length) {
				b |= (data[i + 1] & 0xFF) << 8;
			}
			if (i + 2 < data.length) {
				b |= data[i + 2] & 0xFF;
			}
			sb.append(B64[(b >> 18) & 0x3F]).append(B64[(b >> 12) & 0x3F]);
			sb.append(i + 1 < data.length ? B64[(b >> 6) & 0x3F] : '=');
			sb.append(i + 2 < data.length ? B64[b & 0x3F] : '=');
		}
		return sb.toString();
	}
}
