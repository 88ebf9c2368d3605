/*
 * Holds one queued download; RequestQueue.nextRequest serves records with the lowest priority
 * value first.
 */
package unnamed;

/**
 * A queued resource: a URL or jar path, an optional POST body, and whether to cache the result.
 */
final class ResourceRecord {
	String name;
	byte[] bytes;
	boolean cache;
	int priority;

	ResourceRecord(String name, int priority, boolean cache) {
		this.name = name;
		this.priority = priority;
		this.cache = cache;
	}
}
