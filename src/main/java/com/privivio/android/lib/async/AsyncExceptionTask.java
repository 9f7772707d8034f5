package com.privivio.android.lib.async;

import android.os.AsyncTask;

/**
 * This class provides support for running a method in background that might
 * throw an Exception.
 * This class exits for two reasons:
 * <ol>
 * <li>A method can only throw Exceptions that it declares itself. The actual
 * work will be run in a method that "tries" running a method in background and
 * then also forwards the "declared" exception properly to the action.</li>
 * <li>An Exception thrown in a new thread will not be caught and crash the
 * system. This problem is solved by this class properly.</li>
 * </ol>
 * <p>
 * Sub classes need to provide those actions:
 * </p>
 * <ol>
 * <li>The work that should be done in background</li>
 * <li>The action that should be undertaken after the execution finished
 * normally</li>
 * <li>The action that should be undertaken if an {@link ProgressException}
 * occured</li>
 * <li>The action that should be undertaken if an Exception that is not the
 * {@link ProgressException} occured</li>
 * </ol>
 * 
 * 
 * @param <Params>
 *            Type of parameters to be sent to the task. Pass {@link Void} if no
 *            parameter should be used.
 * @param <Progress>
 *            The type used for progress updates.
 * @param <ProgressException>
 *            The type of {@link Exception} that can be thrown inside the
 *            action. This is usually a specialized type for the action and not
 *            all exceptions should be used. The {@link Exception} type is not
 *            allowed.
 * @param <Result>
 *            The data type that is generated from this task. Pass {@link Void}
 *            if no result is expected.
 */
public abstract class AsyncExceptionTask<Params, Progress, ProgressException extends Exception, Result> extends
		AsyncTask<Params, Progress, AsyncExceptionTask<Params, Progress, ProgressException, Result>.BackgroundResult> {

	/**
	 * Decides at run time which caught exceptions go to handleProgressException, since the erased
	 * generic type cannot be checked.
	 */
	private Class<ProgressException> exceptionClass;

	/**
	 * exceptionClass is read only when the background work throws, so a null value fails then, on
	 * the UI thread.
	 */
	public AsyncExceptionTask(Class<ProgressException> exceptionClass) {
		this.exceptionClass = exceptionClass;
	}

	@Override
	final protected BackgroundResult doInBackground(Params... params) {
		BackgroundResult backgroundResult = new BackgroundResult();
		try {
			Result result = doBackgroundTask(params);
			backgroundResult.result = result;
			backgroundResult.e = null;
			backgroundResult.containsException = false;
		} catch (Exception e) {
			backgroundResult.result = null;
			backgroundResult.e = e;
			backgroundResult.containsException = true;
		}
		return backgroundResult;
	}

	@Override
	final protected void onPostExecute(BackgroundResult backgroundResult) {
		// doInBackground above always returns an object, so this branch is taken whenever
		// AsyncTask delivers the result.
		if (backgroundResult != null) {
			if (backgroundResult.containsException) {

				Exception e = backgroundResult.e;
				// isAssignableFrom also matches subclasses of ProgressException, which makes the
				// unchecked cast below hold.
				if (this.exceptionClass.isAssignableFrom(e.getClass())) {
					handleProgressException((ProgressException) e);
				} else {
					handleOtherException(e);
				}
			} else {
				// Exactly one of the three handlers runs for each completed task.
				handleResult(backgroundResult.result);
			}
		}
		// Runs after the handler, whatever the outcome. AsyncTask does not call onPostExecute for
		// a cancelled task, so this is skipped then.
		onExecutionFinished();
	}
	
	/**
	 * Called when this task finished. When this method is called the task
	 * finished, no matter what the result or exception was. The method is
	 * still called if <code>null</code> was returned by doInBackground.
	 */
	protected void onExecutionFinished() {
		
	}

	/**
	 * Executes the task in background and returns a result. This method is
	 * executed in background. When this method finished without an exception
	 * {@link #handleResult(Object)} is called in the UI-Thread. When a
	 * {@link Exception} of the type parameter <code>ProgressException</code> occurs
	 * then {@link #handleProgressException(Exception)} is called. All other
	 * exceptions are forwarded to {@link #handleOtherException(Exception)}.
	 * 
	 * @param params
	 *            the passed parameters
	 * @return the return type or <code>null</code> if no result shall be
	 *         generated
	 * @throws ProgressException
	 *             an exception of the type <code>ProgressException</code> that occurred.
	 */
	protected abstract Result doBackgroundTask(Params... params) throws ProgressException;

	/**
	 * Handles the result of this operation. This method is run on the UI-thread
	 * and forwards the result of type <code>Result</code> to the caller.
	 * 
	 * @param result
	 *            the generated result or <code>null</code> if
	 *            <code>void</code> was the return type
	 */
	protected abstract void handleResult(Result result);

	/**
	 * Handles a {@link Exception} that is of the type
	 * <code>ProgressException</code>. This method is run on the UI-Thread and
	 * forwards the thrown exception to the caller.
	 * 
	 * @param e
	 *            the {@link Exception} that got thrown and is derived from
	 *            {@link Exception}.
	 */
	protected abstract void handleProgressException(ProgressException e);

	/**
	 * Handles a {@link Exception} that is NOT of the type
	 * <code>ProgressException</code>. This method is run on the UI-Thread and
	 * forwards the thrown exception to the caller.
	 * 
	 * @param e
	 *            the {@link Exception} that got thrown
	 */
	protected abstract void handleOtherException(Exception e);

	/**
	 * Holds either the generated result or the {@link Exception} that was
	 * thrown during an execution. This class is used in
	 * {@link AsyncExceptionTask#doInBackground(Object...)} and
	 * {@link AsyncExceptionTask#onPostExecute(Object)}.
	 * 
	 */
	protected class BackgroundResult {
		/**
		 * Flag which is set to <code>true</code> during
		 * {@link AsyncExceptionTask#doInBackground(Object...)} if an exception
		 * occurred and is again read in
		 * {@link AsyncExceptionTask#onPostExecute(Object)}. Otherwise it is
		 * set to <code>false</code>.
		 */
		private boolean containsException;

		/**
		 * Holds the result. The result is only available if
		 * {@link #containsException} is set to <code>false</code>.
		 */
		private Result result;

		/**
		 * If an exception occured in
		 * {@link AsyncExceptionTask#doInBackground(Object...)} and
		 * {@link #containsException} is set to <code>true</code> then this
		 * field holds the captured exception; otherwise it is set to
		 * <code>null</code>.
		 */
		private Exception e;

	}

}
