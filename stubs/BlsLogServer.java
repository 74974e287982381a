/*
 * Stand-in for the outside log server that EnhancedLogger's native client (libBLS_CLIJ) talks to;
 * the real one can't be had here. It speaks the frame protocol of stubs/BLS_CLIJ.c. A view
 * connection declares a table (table name, fields, execute) and asks for flushes; a write
 * connection sends records, which are decoded by their table's schema and appended as one readable
 * line to <outputDir>/<table>.log. A record for a table that was never created is refused. Each
 * declared schema is kept in <outputDir>/<table>.schema and read back when the server starts.
 *
 * Start: java stubs/BlsLogServer.java <writePort> <viewPort> <outputDir>
 */
import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BlsLogServer {
	/** A record's header runs to offset 76, where the fields start in the order they were declared. */
	private static final int FIELDS_OFFSET = 76;

	record Field(int type, int size, String name) {
	}

	private final Map<String, List<Field>> tables = new ConcurrentHashMap<String, List<Field>>();
	private final Map<String, Writer> files = new ConcurrentHashMap<String, Writer>();
	private final File outputDir;

	BlsLogServer(File p_outputDir) {
		outputDir = p_outputDir;
		outputDir.mkdirs();
		for (File l_schema : outputDir.listFiles((p_dir, p_name) -> p_name.endsWith(".schema"))) {
			try {
				List<Field> l_fields = new ArrayList<Field>();
				for (String l_line : Files.readAllLines(l_schema.toPath(), StandardCharsets.UTF_8)) {
					String[] l_parts = l_line.split(" ", 3);
					l_fields.add(new Field(Integer.parseInt(l_parts[0]), Integer.parseInt(l_parts[1]), l_parts[2]));
				}
				tables.put(l_schema.getName().replaceFirst("\\.schema$", ""), List.copyOf(l_fields));
			} catch (IOException e) {
				System.err.println("BlsLogServer could not read " + l_schema);
			}
		}
	}

	public static void main(String[] p_args) throws Exception {
		BlsLogServer l_server = new BlsLogServer(new File(p_args[2]));
		ServerSocket l_write = new ServerSocket(Integer.parseInt(p_args[0]), 50, InetAddress.getLoopbackAddress());
		ServerSocket l_view = new ServerSocket(Integer.parseInt(p_args[1]), 50, InetAddress.getLoopbackAddress());
		l_server.accept(l_write, false);
		l_server.accept(l_view, true);
		System.out.println("BlsLogServer listening write=" + l_write.getLocalPort() + " view=" + l_view.getLocalPort());
	}

	private void accept(ServerSocket p_socket, boolean p_view) {
		new Thread(() -> {
			while (true) {
				try {
					Socket l_client = p_socket.accept();
					new Thread(() -> serve(l_client, p_view)).start();
				} catch (IOException e) {
					return;
				}
			}
		}).start();
	}

	private void serve(Socket p_client, boolean p_view) {
		String l_tableName = null;
		List<Field> l_fields = new ArrayList<Field>();
		try (Socket l_client = p_client) {
			DataInputStream l_in = new DataInputStream(l_client.getInputStream());
			OutputStream l_out = l_client.getOutputStream();
			while (true) {
				byte[] l_frame = new byte[Integer.reverseBytes(l_in.readInt())];
				l_in.readFully(l_frame);
				ByteBuffer l_body = ByteBuffer.wrap(l_frame, 1, l_frame.length - 1).order(ByteOrder.LITTLE_ENDIAN);
				boolean l_done = false;
				switch (p_view ? l_frame[0] : l_frame[0] == 'I' ? 'I' : 0) {
				case 'T':
					l_tableName = text(l_body);
					l_fields.clear();
					l_done = true;
					break;
				case 'F':
					l_fields.add(new Field(l_body.getInt(), l_body.getInt(), text(l_body)));
					l_done = l_tableName != null;
					break;
				case 'E':
					if (l_tableName != null && !l_fields.isEmpty()) {
						tables.put(l_tableName, List.copyOf(l_fields));
						StringBuilder l_schema = new StringBuilder();
						for (Field l_field : l_fields) {
							l_schema.append(l_field.type()).append(' ').append(l_field.size()).append(' ').append(l_field.name()).append('\n');
						}
						Files.writeString(new File(outputDir, l_tableName + ".schema").toPath(), l_schema, StandardCharsets.UTF_8);
						l_done = true;
					}
					break;
				case 'L':
					for (Writer l_file : files.values()) {
						l_file.flush();
					}
					l_done = true;
					break;
				case 'I':
					l_done = store(l_body.slice().order(ByteOrder.LITTLE_ENDIAN));
					break;
				default:
					break;
				}
				l_out.write(l_done ? 1 : 0);
				l_out.flush();
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	private static String text(ByteBuffer p_buffer) {
		byte[] l_bytes = new byte[p_buffer.remaining()];
		p_buffer.get(l_bytes);
		int l_end = 0;
		while (l_end < l_bytes.length && l_bytes[l_end] != 0) {
			l_end++;
		}
		return new String(l_bytes, 0, l_end, StandardCharsets.UTF_8);
	}

	private boolean store(ByteBuffer p_record) throws IOException {
		if (p_record.remaining() < FIELDS_OFFSET) {
			return false;
		}
		String l_tableName = text(p_record.duplicate().limit(48));
		List<Field> l_fields = tables.get(l_tableName);
		if (l_fields == null) {
			return false;
		}
		StringBuilder l_line = new StringBuilder();
		int l_offset = FIELDS_OFFSET;
		for (Field l_field : l_fields) {
			int l_size = l_field.type() == 0 ? Math.max(0, p_record.limit() - l_offset) : Math.min(l_field.size(), Math.max(0, p_record.limit() - l_offset));
			ByteBuffer l_slot = p_record.duplicate().position(l_offset).limit(l_offset + l_size).slice().order(ByteOrder.LITTLE_ENDIAN);
			l_line.append(l_line.length() == 0 ? "" : "\t").append(l_field.name()).append('=');
			if (l_field.type() == 2 && l_size == 8) {
				l_line.append(l_slot.getInt()).append(' ').append(l_slot.getInt());
			} else {
				l_line.append(text(l_slot));
			}
			l_offset += l_size;
		}
		Writer l_file = files.computeIfAbsent(l_tableName, p_name -> {
			try {
				return new FileWriter(new File(outputDir, p_name + ".log"), StandardCharsets.UTF_8, true);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});
		synchronized (l_file) {
			l_file.write(l_line.append('\n').toString());
			l_file.flush();
		}
		return true;
	}
}
