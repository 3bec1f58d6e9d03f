/*
 * A DataChannel that sends its bytes to a DataSink and reports to a SinkListener. Every sink
 * operation first checks that the sink exists and is open. Finishing goes ahead only while the
 * listener is not complete and reports connected and not paused. Nonzero errors are passed to the
 * listener unless the channel is silent.
 */
package SyneLia;

class SecureSink extends DataChannel {

	private DataSink sink = null;
	private SinkListener listener = null;
	
	public SecureSink(Object owner, Object debugListener, DataSink dataSink, SinkListener sinkListener) {
		super(owner, debugListener);
		setTargets(dataSink, sinkListener);
		setStatus(0);
	}

	public void setTargets(DataSink dataSink, SinkListener sinkListener) {
		sink = dataSink;
		listener = sinkListener;
	}
	
	public DataSink getSink() {
		return sink;
	}
	
	protected boolean isReady() {
		return (listener != null && listener.isConnected() && !listener.isPaused());
	}
	
	@Override
	protected void applyFlow(boolean flag) {
		// Flow is only changed when the requested value differs from the current one.
		if (sink != null && !sink.isClosed() && sink.isFlowEnabled() != flag) {
			sink.setFlowEnabled(flag);
		}
	}
	
	@Override
	protected void finishIfReady() {
		// A listener that has already completed stops any further finishing.
		if (listener != null && listener.isComplete()) {
			return;
		}
		
		if (sink != null && !sink.isClosed() && isReady()) {
			super.finishIfReady();
		}
    }
	
    @Override
    protected void writeBytes(byte[] b) {
    	if (sink != null && !sink.isClosed()) {
    		sink.write(b);    	
    	}
    }
    
    @Override
    public void reportError(int errnum, String errmsg) {
        // The base class always records the error first. For a nonzero error the listener must be
        // non-null.
        super.reportError(errnum, errmsg);
        
    	if (errnum != 0 && !isSilent()) {
    		listener.onError(errnum, errmsg);
    	}
    }
}
