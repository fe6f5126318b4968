package com.seldenix.base;

public abstract class BackgroundTask<Result> {

	// doInBackground runs on the pool; the result is handed to onResult through MainThreadExecutor
	public void execute() {
		// Runs on the calling thread before any pool work starts, so it can touch views when
		// execute is called from the UI thread.
		onPreExecute();
		TaskExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				// The result is captured in a final local so the posted runnable can hand it to
				// onResult unchanged, including null.
				final Result result = doInBackground();
				MainThreadExecutor.post(new Runnable() {
					
					@Override
					public void run() {
						onResult(result);
					}
				});
			}
		});
	}
	
	public abstract void onPreExecute();
	public abstract Result doInBackground();
	public abstract void onResult(Result result);
}
