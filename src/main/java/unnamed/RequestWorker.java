package unnamed;

/**
 * A network connection thread. 
 * Takes a request from the request queue and issues the corresponding
 * server-side call, and delivers the result to the listener of the
 * corresponding request object whenever completed.
 */
class RequestWorker implements Runnable
{
    final RequestQueue queue;
    HttpHandler http;
    
    RequestWorker(RequestQueue queue)
    {
	super();
	this.queue = queue;
    }
    
    /**
     * Issues connections requested and delivers results.
     */
    public void run()
    {
	try
	{
	    int status;
	    this.http = new HttpHandler();
	    // Runs while queue.running is true and blocks in waitForItem whenever networkRequests is empty.
	    while (this.queue.running)
	    {
		while (this.queue.networkRequests.isEmpty()) this.queue.waitForItem();
		
		ResourceRecord currentRequest = (ResourceRecord)this.queue.nextRequest(this.queue.networkRequests);
		
		// A null from nextRequest is skipped and the loop waits again.
		if (currentRequest != null)
		{
		    // Status is 0 on success, 2 after an exception and 3 after an OutOfMemoryError.
		    status = 0;
		    
		    String url = currentRequest.name;
		    try
		    {
			Logger2.log("Request HTTP:" + (url));
			Logger2.logFreeMemory();
			
			
			// A null body means GET. Otherwise the bytes are POSTed.
			if (currentRequest.bytes == null)
			{
			    Logger2.log("GET");
			    this.http.download(url);
			}
			else
			{
			    Logger2.log("POST");
			    this.http.post(url, currentRequest.bytes);
			}
			
			//Download log

			this.queue.lastSize = this.http.contentLength;
			RequestQueue.totalBytes += this.queue.lastSize;
			RequestQueue.lastTotalBytes += this.queue.lastSize;
			
			// Only entries flagged for caching are cached, and only if they fit in one page.
			if (currentRequest.cache)
			{
			    Logger2.log("Data have been cache.");
			    
			    LongRecord info = new LongRecord();
			    info.value = this.http.lastModified;
			    RecordStoreCache cache = RecordStoreCache.getInstance();
			    byte[] data = this.http.data;
			    if (data == null)
			    {
				System.out.println("Cache put error: data is null, might be caused by out of memory error");
			    }
			    else if (data.length > cache.pageSize)
			    {
				System.out.println("Cache put error: data sizes greater than the page size not supported.");
			    }
			    else
			    {
				// Move on to the next page when the current one is full
				if (cache.memoryCache.usedBytes + data.length > cache.pageSize)
				{
				    cache.savePage();
				    cache.currentPage++;
				    if (cache.currentPage == cache.pageCount)
				    {
					cache.currentPage = 0;
				    }
				}
				cache.memoryCache.put(url, info, data);
			    }
			}
			
			Logger2.log(Integer.toString(RecordStoreCache.getInstance().memoryCache.usedBytes));
		    }
		    catch (Exception e)
		    {
			System.out.println("Network file error:");
			e.printStackTrace();
			status = 2;
		    }
		    catch (OutOfMemoryError oom)
		    {
			status = 3;
		    }
		    
		    // Delivered to the waiting callbacks, a failure too, with no data
		    RequestQueue.deliver(this.queue, url, status == 0 ? this.http.data : null, status, this.http.contentType);
		}
	    }
	    
	}
	catch (Exception e)
	{
	    System.out.println("Network thread error:");
	    e.printStackTrace();
	}
	catch (OutOfMemoryError oom)
	{
	}
    }
    
}
