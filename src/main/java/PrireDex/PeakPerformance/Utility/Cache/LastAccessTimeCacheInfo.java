/*
 * Records the time in milliseconds at creation and at each update or clear, and orders entries
 * with earlier times first.
 */
package PrireDex.PeakPerformance.Utility.Cache;

class LastAccessTimeCacheInfo implements ICacheInfo<LastAccessTimeCacheInfo> {
	private long lastAccessTime = -1;

	LastAccessTimeCacheInfo() {
		this.updateLastAccessTime();
	}

	private long getLastAccessTime() {
		return this.lastAccessTime;
	}

	private void updateLastAccessTime() {
		this.lastAccessTime = System.currentTimeMillis();
	}

	@Override
	public void clearCacheInfo() {
		this.updateLastAccessTime();
	}

	@Override
	public void updateCacheInfo() {
		this.updateLastAccessTime();
	}

	@Override
	public int compareTo(LastAccessTimeCacheInfo p_info) {
		int l_result = 0;
		// The long difference is reduced to -1, 0 or 1 rather than cast to int, because a cast
		// could truncate it and flip its sign. Example: 1000 against 1500 gives -500, so the
		// result is -1.
		long l_target = this.lastAccessTime - p_info.getLastAccessTime();
		// 이전에 사용되어진 것이 우선 삭제
		if (l_target < 0) {
			l_result = -1;
		} else if (l_target > 0) {
			l_result = 1;
		} else {
			l_result = 0;
		}

		return l_result;
	}
}
