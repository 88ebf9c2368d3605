/*
 * Worker loop for a RequestQueue. It blocks until the owner has pending or cache work, routes each
 * pending resource either to the network queue or to the local cache queue, and serves one cache
 * request per pass. Local reads try the record store cache first, then a bundled class-path
 * resource, and the bytes or a failure status go back through RequestQueue.deliver. The loop runs
 * while the owner's running flag is set and pauses 100 ms between passes.
 */
package unnamed;

import java.io.InputStream;

final class RequestQueueThread extends Thread
{
    private final RequestQueue owner;
    
    RequestQueueThread(RequestQueue owner)
    {
        this.owner = owner;
    }
    
    public final void run()
    {
        try 
        {
            while (owner.running) 
            {
                ResourceRecord record;
                // Re-checks both queues after each wait, so a pass starts only with work present.
                while (owner.pendingRequests.isEmpty() && owner.cacheRequests.isEmpty()) 
                {
                    owner.waitForWork();
                }
                
                if ((record = (ResourceRecord)owner.nextRequest(owner.pendingRequests)) != null) 
                {
                    RecordStoreCache cache = RecordStoreCache.getInstance();
                    boolean cached = cache.storeIndex.contains(record.name) || cache.memoryCache.containsKey(record.name);
                    // Only uncached remote resources go to the network; everything else is served locally
                    if (!cached && record.name.startsWith("http://")) 
                    {
                        RequestQueue.dispatch(record, owner.networkRequests);
                    } 
                    else 
                    {
                        Logger2.log("Request process at local " + record.name);
                        RequestQueue.dispatch(record, owner.cacheRequests);
                    }

                    // Marks the pending request as handled once it has been moved to another
                    // queue.
                    owner.finishRequest();
                }

                record = (ResourceRecord)owner.nextRequest(owner.cacheRequests);
                if (record != null) 
                {
                    Logger2.log("Process cache: ");
                    int status = 0;
                    String name = record.name;
                    byte[] data = null;
                    try
                    {
                        Logger2.log("Request cache/local: " + name);
                        
                        // A null from the cache means the name is not stored, so it is tried as a
                        // class-path resource; status 1 marks that neither source had it.
                        if ((data = RecordStoreCache.getInstance().readEntry(name)) == null) 
                        {
                            InputStream stream = this.getClass().getResourceAsStream(name);
                            
                            if (stream != null) 
                            {
                                // The buffer is sized from available() and filled by a single
                                // read.
                                data = new byte[stream.available()];
                                stream.read(data);
                            } 
                            else 
                            {
                                status = 1;
                            }
                        }
                    }
                    catch (OutOfMemoryError ignore)
                    {
                    }
                    catch (Exception ex)
                    {
                        System.out.println("Cache/local file error:");
                        ex.printStackTrace();
                        status = 1;
                    }
                   
                    // Delivered on failure too, with data null and status 1; after an
                    // OutOfMemoryError, status stays 0 and data may be null.
                    RequestQueue.deliver(owner, name, data, status, null);
                    if (data != null) 
                    {
                        // Counts only the bytes served by this local path.
                        RequestQueue.totalBytes += data.length;
                    }
                }
              
                // Fixed pause between passes, even when more work is queued.
                Thread.sleep(100L);
            }

        } 
        catch (OutOfMemoryError ignore) 
        {
        } 
        catch (Exception ex) 
        {
            // Any exception escaping a pass ends the loop, and with it this thread.
            System.out.println("Cache/local thread error:");
            ex.printStackTrace();
        }

    }
}
