package unnamed;

import java.util.Hashtable;

public final class LogoutRequest extends ApiRequest
{
    public LogoutRequest(LineListener listener)
    {
        this.listener = listener;
    }

    /**
     * Only the outcome matters: onFailure on a nonzero error code, onSuccess otherwise. The response
     * body is never read.
     */
    public final void execute()
    {
	Hashtable params = new Hashtable();
	params.put("method", "User.doLogout");
	params.put("session_key", SessionHandler.getInstance().getSessionKey());
	params.put("url", "session");
	
	this.errorCode = this.callMethod(params);
	if (this.errorCode != 0)
	{
	    synchronized (this.lock)
	    {
		if (this.listener != null) this.listener.onFailure(this);
	    }
	    return;
	}
	
	synchronized (this.lock)
	{
	    if (this.listener != null) this.listener.onSuccess(this);
	}
    }
}
