/*
 * Maps delimiter-separated keys such as a.b.c to values, with one nested map level per segment.
 * put files the first segment in the top map, and each PathMap level takes the next segment,
 * ending at a DataMap that holds the value under the last segment. get follows the same route,
 * trying an exact segment first and then '*' patterns, except at the top level, which matches
 * exactly. refresh walks every level and swaps in p_value for each stored value that compares
 * equal to it.
 */
package PrireDex.PeakPerformance.Utility.Collections;

import PrireDex.PeakPerformance.Utility.StringHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

public class TreePathMap<V extends Comparable<V>> {
	private final String pathDelimiter;
	private Map<String, ITreeNodeMap<V>> keyMap = new ConcurrentHashMap<String, ITreeNodeMap<V>>();
	private final static char fromWildcard = '*';
	private final static char toWildcard = '*';
	private final static char emptyReplacementChar = '\0';

	public TreePathMap() {
		pathDelimiter = ".";
	}

	public TreePathMap(String p_pathDelimiter) {
		pathDelimiter = p_pathDelimiter;
	}

	/**
	 * Empty segments are kept as the one-character string '\0', while a leading delimiter is
	 * dropped. For example, a.b gives [a, b], a..b gives [a, \0, b], and a. becomes a.\0, which
	 * gives [a, \0].
	 */
	private List<String> retrievePath(String p_path) {
		// To support empty path
		if (p_path.endsWith(pathDelimiter)) {
			p_path += emptyReplacementChar;
		}

		StringTokenizer l_st = new StringTokenizer(p_path, pathDelimiter, true);
		List<String> l_path = new ArrayList<String>();
		String value = null;
		boolean empty = false;

		while (l_st.hasMoreTokens()) {
			value = l_st.nextToken();
			if (pathDelimiter.equals(value)) {
				if (empty) {
					l_path.add(String.valueOf(emptyReplacementChar));
				} else {
					empty = true;
				}
			} else {
				l_path.add(value);
				empty = false;
			}
		}

		return l_path;
	}

	/**
	 * An unknown first segment gives null; otherwise the PathMap stored under it resolves the
	 * remaining segments, starting at index 1.
	 */
	public V get(String p_key) {
		V l_result = null;
		List<String> l_path = this.retrievePath(p_key);
		String l_key = l_path.get(0);
		ITreeNodeMap<V> l_map = keyMap.get(l_key);

		if (l_map != null) {
			l_result = l_map.get(l_key, l_path, 1);
		}

		return l_result;
	}

	/**
	 * A key needs at least two segments; with only one, the list handed to PathMap.put is empty
	 * and its remove(0) throws IndexOutOfBoundsException.
	 */
	public void put(String p_key, V p_value) {
		ITreeNodeMap<V> l_map = null;
		p_key = p_key.replace(fromWildcard, toWildcard);

		List<String> l_path = this.retrievePath(p_key);
		String l_key = l_path.remove(0);

		l_map = keyMap.get(l_key);
		// Calling putIfAbsent and then reading the map back makes concurrent callers share
		// whichever map was stored first.
		if (l_map == null) {
			keyMap.putIfAbsent(l_key, new PathMap<V>(pathDelimiter));
			l_map = keyMap.get(l_key);
		}

		l_map.put(l_key, l_path, p_value);
	}
	
	public int size() {
		return this.keyMap.size();
	}
	
	public String[] getKeyList() {
		String[] l_result = null;

		l_result = new String[keyMap.size()];
		l_result = keyMap.keySet().toArray(l_result);

		return l_result;
	}

	public void refresh(V p_value) {
		for (ITreeNodeMap<V> l_node : keyMap.values()) {
			l_node.refresh(p_value);
		}
	}

	private interface ITreeNodeMap<V> {
		V get(String p_previousKey, List<String> p_path, int p_index);

		void put(String p_previousKey, List<String> p_path, V p_value);

		void refresh(V p_value);
	}

	/**
	 * Leaf level holding the value put under the last segment, in keyMap when the segment has no
	 * '*' and in asterMap otherwise. It reads only p_previousKey and ignores p_path and p_index.
	 */
	private static class DataMap<V extends Comparable<V>> implements ITreeNodeMap<V> {
		private Map<String, V> keyMap = new ConcurrentHashMap<String, V>();
		private ConcurrentSkipListMap<String, V> asterMap = new ConcurrentSkipListMap<String, V>();

		public V get(String p_previousKey, List<String> p_path, int p_index) {
			V l_result = null;
			char l_from;
			char l_to;
			NavigableMap<String, V> l_subMap = null;

			String l_key = p_previousKey;
			l_result = keyMap.get(l_key);
			if (l_result == null) {
				// Wildcard keys starting with the same character as the key
				l_from = l_key.charAt(0);
				l_to = (char) (l_from+1);
				// The range from one character up to the next covers every key that begins with
				// that character. Walking it in descending order tries ab* before a*, because '*'
				// sorts below letters. StringHandler.match decides whether the key fits a pattern,
				// and the first fit wins.
				l_subMap = asterMap.subMap(new String(new char[] { l_from }), new String(new char[] { l_to }));
				for (String l_subKey : l_subMap.descendingKeySet()) {
					if (StringHandler.match(l_key, l_subKey, fromWildcard)) {
						l_result = l_subMap.get(l_subKey);
						break;
					}
				}

				// Wildcard keys starting with the wildcard itself
				if ((l_result == null) && (l_from != fromWildcard)) {
					l_from = fromWildcard;
					l_to = (char) (l_from+1);
					l_subMap = asterMap.subMap(new String(new char[] { l_from }), new String(new char[] { l_to }));
					for (String l_subKey : l_subMap.descendingKeySet()) {
						if (StringHandler.match(l_key, l_subKey, fromWildcard)) {
							l_result = l_subMap.get(l_subKey);
							break;
						}
					}
				}
			}

			return l_result;
		}

		public void put(String p_previousKey, List<String> p_path, V p_value) {
			if (p_previousKey.indexOf(fromWildcard) == -1) {
				keyMap.put(p_previousKey, p_value);
			} else {
				asterMap.put(p_previousKey, p_value);
			}
		}

		/**
		 * Each stored value whose compareTo against p_value is zero is replaced by p_value itself,
		 * and keys stay unchanged.
		 */
		public void refresh(V p_value) {
			V l_value = null;

			for (String l_key : keyMap.keySet()) {
				l_value = keyMap.get(l_key);
				if (l_value.compareTo(p_value) == 0) {
					keyMap.put(l_key, p_value);
				}
			}

			for (String l_key : asterMap.keySet()) {
				l_value = asterMap.get(l_key);
				if (l_value.compareTo(p_value) == 0) {
					asterMap.put(l_key, p_value);
				}
			}
		}
	}

	private static class PathMap<V extends Comparable<V>> implements ITreeNodeMap<V> {
		private final String pathDelimiter;
		private Map<String, ITreeNodeMap<V>> keyMap = new ConcurrentHashMap<String, ITreeNodeMap<V>>();
		private ConcurrentSkipListMap<String, ITreeNodeMap<V>> asterMap = new ConcurrentSkipListMap<String, ITreeNodeMap<V>>();

		private PathMap(String p_delimiter) {
			pathDelimiter = p_delimiter;
		}

		public V get(String p_previousKey, List<String> p_path, int p_index) {
			V l_result = null;
			ITreeNodeMap<V> l_map;
			char l_from;
			char l_to;
			boolean l_found = false;
			NavigableMap<String, ITreeNodeMap<V>> l_subMap = null;

			if (p_path.size() > p_index) {
				String l_key = p_path.get(p_index);
				l_map = keyMap.get(l_key);
				if (l_map != null) {
					// If an exact branch exists but yields null, the wildcard patterns are still
					// tried.
					l_result = l_map.get(l_key, p_path, p_index + 1);
					if (l_result != null) {
						l_found = true;
					}
				}

				if (!l_found) {
					l_from = l_key.charAt(0);
					l_to = (char) (l_from+1);
					l_subMap = asterMap.subMap(new String(new char[] { l_from }), new String(new char[] { l_to }));
					for (String l_subKey : l_subMap.descendingKeySet()) {
						if (StringHandler.match(l_key, l_subKey, fromWildcard)) {
							l_map = l_subMap.get(l_subKey);
							// The pattern, not the segment that was looked up, is passed down as
							// the previous key.
							l_result = l_map.get(l_subKey, p_path, p_index + 1);
							if (l_result != null) {
								l_found = true;
								break;
							}
						}
					}

					if (!l_found && (l_from != fromWildcard)) {
						l_from = fromWildcard;
						l_to = (char) (l_from+1);
						l_subMap = asterMap.subMap(new String(new char[] { l_from }), new String(new char[] { l_to }));
						for (String l_subKey : l_subMap.descendingKeySet()) {
							if (StringHandler.match(l_key, l_subKey, fromWildcard)) {
								l_map = l_subMap.get(l_subKey);
								l_result = l_map.get(l_subKey, p_path, p_index + 1);
								if (l_result != null) {
									l_found = true;
									break;
								}
							}
						}
					}
				}
			}

			return l_result;
		}

		public void put(String p_previousKey, List<String> p_path, V p_value) {
			ITreeNodeMap<V> l_map = null;
			// Consumes one segment. If none remain, a new child is a DataMap; otherwise it is a
			// PathMap. An existing child is reused whatever its type.
			String l_key = p_path.remove(0);
			
			if (l_key.indexOf(fromWildcard) == -1) {
				l_map = keyMap.get(l_key);
				if (l_map == null) {
					if (p_path.size() == 0) {
						l_map = new DataMap<V>();
					} else {
						l_map = new PathMap<V>(pathDelimiter);
					}
					keyMap.putIfAbsent(l_key, l_map);
					l_map = keyMap.get(l_key);
				}
			} else {
				l_map = asterMap.get(l_key);
				if (l_map == null) {
					if (p_path.size() == 0) {
						l_map = new DataMap<V>();
					} else {
						l_map = new PathMap<V>(pathDelimiter);
					}
					asterMap.putIfAbsent(l_key, l_map);
					l_map = asterMap.get(l_key);
				}
			}

			l_map.put(l_key, p_path, p_value);
		}

		public void refresh(V p_value) {
			for (ITreeNodeMap<V> l_node : keyMap.values()) {
				l_node.refresh(p_value);
			}

			for (ITreeNodeMap<V> l_node : asterMap.values()) {
				l_node.refresh(p_value);
			}
		}
	}
}
