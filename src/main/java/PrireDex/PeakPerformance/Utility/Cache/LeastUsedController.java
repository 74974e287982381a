/*
 * Looks values up in a HashMap and also links the same DataContainers into a chain through parent
 * and child links. The chain runs from candidateRemove, the head and next entry to evict, to
 * bottom, the tail. The ICacheInfoFactory supplies each entry's cache info and a SortAction that
 * decides how reads and rewrites reorder the chain. REAR moves a touched entry to the tail, while
 * the other actions let exchangeRear swap it past children it compares greater than; FRONT leaves
 * a head entry in place. While there is room, new keys go to the tail under REAR and to the head
 * otherwise. A full cache evicts the head, and every public method holds lockObject while it
 * touches the map or the chain.
 */
package PrireDex.PeakPerformance.Utility.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LeastUsedController<C extends ICacheInfo<C>, V> implements IDataController<V> {
	/**
	 * Entry limit; any argument below 1 becomes -1, which means no limit.
	 */
	protected final int						maxCount;
	/**
	 * Milliseconds of inactivity before expiry; an argument below 1 becomes -1 and disables
	 * checkTimeOut.
	 */
	private final long						timeOut;

	/**
	 * Supplies each new entry's cache info and fixes the SortAction used for every reorder.
	 */
	private final ICacheInfoFactory<C>		cacheInfoFactory;
	/**
	 * Serves only key lookup; eviction order lives in the containers' parent and child links, not
	 * in this map.
	 */
	private HashMap<String, DataContainer<C, V>>			container			= new HashMap<String, DataContainer<C, V>>();
	protected final Object					lockObject						= new Object();

	/**
	 * Head of the chain: the entry with no parent, which is evicted first when the cache is full.
	 */
	private DataContainer<C, V>				candidateRemove					= null;
	/**
	 * Tail of the chain: the entry with no child, after which REAR appends.
	 */
	private DataContainer<C, V>				bottom							= null;

	LeastUsedController(
			final ICacheInfoFactory<C> p_cacheInfoFactory, 
			int p_maxCount, 
			long p_timeOut) {
		this.cacheInfoFactory = p_cacheInfoFactory;

		if (p_maxCount < 1) {
			this.maxCount = -1;
		} else {
			this.maxCount = p_maxCount;
		}

		if (p_timeOut < 1) {
			this.timeOut = -1;
		} else {
			this.timeOut = p_timeOut;
		}
	}
	
	@Override
	public List<V> checkTimeOut() {
		List<V> l_result = null;

		// With expiry disabled the method returns null instead of a list.
		if (this.timeOut != -1) {
			l_result = new ArrayList<V>();

			// Expired entries are collected first and unlinked in a second loop, because removing
			// from the map while iterating its values view would throw
			// ConcurrentModificationException.
			ArrayList<DataContainer<C, V>> l_target = new ArrayList<DataContainer<C, V>>();

			long l_currentTime = System.currentTimeMillis();

			synchronized (this.lockObject) {
				for (DataContainer<C, V> l_data : this.container.values()) {
					// The test is strictly greater: with timeOut 1000, an entry idle for exactly
					// 1000 ms survives and one idle for 1001 ms is removed.
					if (l_currentTime - l_data.getLastAccessTime() > this.timeOut) {
						l_target.add(l_data);
					}
				}

				for (DataContainer<C, V> l_data : l_target) {
					l_result.add(this._remove(l_data));
				}
			}// synchronized (this.lockObject)
		}// if (this.timeOut != -1)

		return l_result;
	}

	@Override
	public V removeData(String p_key) {
		DataContainer<C, V> l_data = null;

		synchronized (this.lockObject) {
			l_data = this.container.get(p_key);
			
			if (l_data == null) {
				return null;
			} else {
				return this._remove(l_data);
			}
		}
	}
	
	/**
	 * Drops the container from the map, splices it out of the chain and returns its value; callers
	 * must already hold lockObject.
	 */
	private V _remove(final DataContainer<C, V> p_data) {
		V l_result = null;

		DataContainer<C, V> l_parentData = null;
		DataContainer<C, V> l_childData = null;

		// Removing through the values view deletes a mapping whose value equals p_data, so no key
		// is needed, but the map is scanned.
		this.container.values().remove(p_data);

		if (p_data != null) {
			l_parentData = p_data.getParent();
			l_childData = p_data.getChild();

			// A head with no child was the only entry, so both ends are cleared; a head with a
			// child hands the head role to that child.
			if (l_parentData == null) {
				if (l_childData == null) {
					this.candidateRemove = null;
					this.bottom = null;
				} else {
					this.candidateRemove = l_childData;
					l_childData.setParent(null);
				}
			} else {
				// A middle or tail entry is bypassed by linking its parent straight to its child.
				l_parentData.setChild(l_childData);

				// Removing the tail makes its parent the new bottom.
				if (l_childData == null) {
					this.bottom = l_parentData;
				}
			}

			l_result = p_data.getData();
		}

		return l_result;
	}

	@Override
	public V getData(String p_key) {
		V l_result = null;

		DataContainer<C, V> l_data = null;
		DataContainer<C, V> l_parentData = null;
		DataContainer<C, V> l_childData = null;

		synchronized (this.lockObject) {
			// A missing key returns null and changes nothing; otherwise the value is read and the
			// entry is then moved according to the factory's SortAction.
			l_data = this.container.get(p_key);

			if (l_data != null) {
				l_result = l_data.getData();

				l_parentData = l_data.getParent();

				if (l_parentData != null) { // 중간 부터
					switch (this.cacheInfoFactory.getSortAction()) {
					case REAR: // 끝으로
						// With no tail recorded the entry itself becomes the tail; an entry that
						// already is the tail stays where it is.
						if (this.bottom == null) {
							l_parentData.setChild(l_data.getChild());

							this.bottom = l_data;
							this.bottom.setChild(null);
						} else if (l_data != this.bottom) {
							l_parentData.setChild(l_data.getChild());

							this.bottom.setChild(l_data);

							this.bottom = l_data;
							this.bottom.setChild(null);
						}
						break;
					default: // 뒤로 Exchange
						// FRONT and EXCHANGE both land here for entries below the head.
						this.exchangeRear(l_data);
						break;
					}
				} else { // 시작 
					// The head has no parent; if it has no child either, it is the only entry and
					// nothing moves.
					l_childData = l_data.getChild();

					if (l_childData != null) {
						switch (this.cacheInfoFactory.getSortAction()) {
						case REAR: // 끝으로
							// REAR on the head: its child becomes the new head and the old head is
							// appended as the tail.
							this.candidateRemove = l_childData;
							this.candidateRemove.setParent(null);

							if (this.bottom != null) {
								this.bottom.setChild(l_data);
							}

							this.bottom = l_data;
							this.bottom.setChild(null);
							break;
						case EXCHANGE: // 뒤로 Exchange
							// EXCHANGE on the head moves it only if it compares greater than its
							// child; the child then becomes the head and the entry keeps sinking.
							// Example: with FrequencyCacheInfo counts 3, 2 and 5 on chain A, B, C,
							// A against B gives 1, so B becomes head; A against C gives -2, so it
							// stops, leaving B, A, C.
							if (l_data.compareCacheInfo(l_childData) > 0) {
								this.candidateRemove = l_childData;

								l_data.setChild(l_childData.getChild());
								l_childData.setChild(l_data);
								l_childData.setParent(null);

								this.exchangeRear(l_data);
							}
							break;
						default: // 아무것도 하지 않음
							break;
						}
					}
				}
			}// if (l_data != null)
		}// synchronized (this.lockObject)

		return l_result;
	}

	/**
	 * Swaps p_data with its child for as long as p_data compares greater, moving it one step
	 * toward the tail per recursive call until it meets a child it does not exceed or has no
	 * child.
	 */
	private void exchangeRear(DataContainer<C, V> p_data) {
		DataContainer<C, V> l_parentData = null;
		DataContainer<C, V> l_childData = p_data.getChild();

		if (l_childData != null) {
			if (p_data.compareCacheInfo(l_childData) > 0) {
				l_parentData = p_data.getParent();

				// p_data takes over the grandchild, the former child points to p_data, and the
				// former child inherits p_data's old parent, so the two trade places.
				p_data.setChild(l_childData.getChild());
				l_childData.setChild(p_data);

				l_childData.setParent(l_parentData);

				this.exchangeRear(p_data);
			}
		} else {
			// With no child left p_data is at the end; if the old bottom now links to it, p_data
			// was just swapped past the old bottom and becomes the new bottom.
			l_childData = this.bottom.getChild();

			if (l_childData != null) {
				if (l_childData == p_data) {
					this.bottom = p_data;
				}
			}
		}
	}

	private void exchangeFront(DataContainer<C, V> p_data) {
		DataContainer<C, V> l_parentData = p_data.getParent();

		if (l_parentData != null) {
			if (p_data.compareCacheInfo(l_parentData) < 0) {
				p_data.setParent(l_parentData.getParent());
				l_parentData.setParent(p_data);

				this.exchangeFront(p_data);
			}
		}
	}

	@Override
	public V setData(String p_key, V p_data) {
		V l_result = null;

		// Null values are ignored; an existing key gets the new value and is repositioned as
		// getData would move it, and null is returned in both cases.
		if (p_data != null) {
			DataContainer<C, V> l_data = null;
			DataContainer<C, V> l_parentData = null;
			DataContainer<C, V> l_childData = null;

			synchronized (this.lockObject) {
				l_data = this.container.get(p_key);

				if (l_data != null) {
					l_data.setData(p_data);

					l_parentData = l_data.getParent();

					if (l_parentData != null) {
						switch (this.cacheInfoFactory.getSortAction()) {
						case REAR:
							if (this.bottom == null) {
								l_parentData.setChild(l_data.getChild());

								this.bottom = l_data;
								this.bottom.setChild(null);
							} else if (l_data != this.bottom) {
								l_parentData.setChild(l_data.getChild());

								this.bottom.setChild(l_data);

								this.bottom = l_data;
								this.bottom.setChild(null);
							}
							break;
						default: // 뒤로 Exchange
							this.exchangeRear(l_data);
							break;
						}
					} else {
						l_childData = l_data.getChild();

						if (l_childData != null) {
							switch (this.cacheInfoFactory.getSortAction()) {
							case REAR: // 끝으로
								this.candidateRemove = l_childData;
								this.candidateRemove.setParent(null);

								if (this.bottom != null) {
									this.bottom.setChild(l_data);
								}

								this.bottom = l_data;
								this.bottom.setChild(null);

								break;
							case EXCHANGE: // 뒤로 Exchange
								if (l_data.compareCacheInfo(l_childData) > 0) {
									this.candidateRemove = l_childData;

									l_data.setChild(l_childData.getChild());
									l_childData.setChild(l_data);
									this.candidateRemove.setParent(null);

									this.exchangeRear(l_data);
								}
								break;
							default:
								break;
							}
						}
					}
				} else {
					// Key not exist
					l_data = new DataContainer<C, V>(this.cacheInfoFactory.getCacheInfo());
					l_data.setData(p_data);

					// The first entry is both the head and the tail.
					if (this.container.size() == 0) {
						this.candidateRemove = l_data;
						this.bottom = l_data;
					} else {
						// 컨테이너가 가득 찬 경우
						if (this.container.size() >= this.maxCount && this.maxCount != -1) {
							// The head is evicted and its value becomes the return value. Example:
							// with maxCount 2 and chain A, B under REAR, storing C evicts A,
							// returns A's value and leaves B, C.
							l_result = this.candidateRemove.getData();
							l_childData = this.candidateRemove.getChild();

							// An evicted head without a child was the sole entry, so the new entry
							// becomes the head.
							if (l_childData == null) {
								this.container.values().remove(this.candidateRemove);
								this.candidateRemove = l_data;
							} else {
								this.container.values().remove(this.candidateRemove);
								this.candidateRemove = l_childData;
								this.candidateRemove.setParent(null);

								// After eviction, REAR appends the new entry at the tail, while
								// FRONT and EXCHANGE put it in front of the promoted head, where
								// it is the next eviction candidate.
								switch (this.cacheInfoFactory.getSortAction()) {
								case REAR: // 끝으로
									this.bottom.setChild(l_data);
									this.bottom = l_data;
									this.bottom.setChild(null);
									break;
								case FRONT:
								case EXCHANGE:
									l_data.setChild(this.candidateRemove);
									this.candidateRemove = l_data;
									break;
								default:
									break;
								}
							}
						} else { // 컨테이너가 남아 있는 경우
							// REAR appends behind the current tail and makes the new entry the
							// tail.
							switch (this.cacheInfoFactory.getSortAction()) {
							case REAR: // 끝으로
								if (this.bottom != null) {
									this.bottom.setChild(l_data);
								}
								this.bottom = l_data;
								break;
							default:
								// 컨테이너가 차기 전까지는 새로운 데이터가 Cache의 시작으로...
								l_data.setChild(this.candidateRemove);
								this.candidateRemove = l_data;
								break;
							}
						}
					}

					// The map entry is added last, so the size checks above count only the entries
					// present before this insert.
					this.container.put(p_key, l_data);
				}
			}// synchronized (this.lockObject)
		}// if (p_data != null)

		return l_result;
	}
	
	@Override
	public List<V> clear() {
		List<V> l_result = null;

		synchronized (this.lockObject) {
			// Both chain ends are dropped before the map is emptied; values come back in HashMap
			// iteration order, which is unspecified.
			this.bottom = null;
			this.candidateRemove = null;

			l_result = new ArrayList<V>();

			for (DataContainer<C, V> l_data : this.container.values()) {
				l_result.add(l_data.getData());
			}

			this.container.clear();
		}// synchronized (this.lockObject)

		return l_result;
	}
	
	@Override
	public boolean containsCacheData(String p_key) {
		synchronized (this.lockObject) {
			return this.container.containsKey(p_key);
		}
	}
}
