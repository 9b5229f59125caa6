/*
 * Base for background tasks that show a modal progress dialog while they run. onPreExecute creates
 * or reuses the dialog and shows it, the back key cancels the task, and onPostExecute hides the
 * dialog. Subclasses supply doInBackground and call updateProgressMsg to route values to
 * onProgressUpdate.
 */
package util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.widget.Button;

import dialog.DialogHelper;

public abstract class ProgressAsyncTask<Params,Progress,Result> extends AsyncTask<Params,Progress,Result>{
    private static final String TAG="ProgressAsyncTask";

    private  String mTitle,mMessage;
    protected   ProgressDialog mDialog;
    /**
     * Defaults to true, so unless the three-argument constructor turns it off, the dialog's
     * negative button is disabled once shown.
     */
    private boolean disableCancel = true;
	private Activity ctx;
   
    public ProgressAsyncTask(Activity ctx, String pTitle){
        mTitle=pTitle;
        this.ctx = ctx;
        mMessage="数据加载中...";
    }
  
    public ProgressAsyncTask(Activity ctx,String title,String message){
        mTitle=title;
        mMessage=message;
        this.ctx = ctx;
    }
    public ProgressAsyncTask(Activity ctx, String pTitle, boolean disableCancel){
        mTitle=pTitle;
        this.ctx = ctx;
        mMessage="数据加载中...";
		this.disableCancel  = disableCancel;
    }
  
    @Override
    protected void onPreExecute() {
    	// The dialog is created only once, so a subclass may assign its own mDialog beforehand and
    	// it is reused.
    	if ( mDialog == null){
    		mDialog = DialogHelper.getProgress(ctx, mTitle);
    		mDialog.setMessage(mMessage);
    		mDialog.setCancelable(false); // dialog won't disappeared whenever user click 'back' key.
    		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
    			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    				
	    			// A non-cancelable dialog ignores back, so this listener cancels the task and
	    			// dismisses the dialog itself. Returning false leaves the key event
	    			// unconsumed.
	    			if (keyCode == KeyEvent.KEYCODE_BACK){
	    				ProgressAsyncTask.this.cancel(true);
	    				// Ensure it disappears whether back key is pressed.
	    				mDialog.dismiss();
	    			}
    				return false;
    			}
    		});
    		
    		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
    			public void onCancel(DialogInterface dialog) {
    				ProgressAsyncTask.this.cancel(true);
    			}
    		});
    	}
    	if(!mDialog.isShowing()){
    		mDialog.show();
    		if( disableCancel ){
    			// getButton returns null when the dialog has no negative button, hence the check.
    			Button cancel = mDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    			if(cancel!=null)	cancel.setEnabled(false);
    		}
    	}
    }
  
    @Override
    protected void onPostExecute(Result result) {
    	if(mDialog.isShowing()){
    		mDialog.dismiss();
    	}
    }
  
    public void updateProgressMsg(Progress msg) {
        // Public wrapper, because publishProgress is protected.
        publishProgress(msg);
    }
}
