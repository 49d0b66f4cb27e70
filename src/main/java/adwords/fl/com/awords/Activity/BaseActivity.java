/*
 * Base activity for the app's screens. onCreate builds one progress dialog that cannot be
 * cancelled and is tinted with the primary color. Each setContentView overload sets the layout and
 * then runs the subclass hooks initView, initEvent and initData, in that order. Subclasses must
 * call setContentView after super.onCreate so the dialog exists before the hooks run. Without a
 * setContentView call, none of the hooks run.
 */
package adwords.fl.com.awords.Activity;

import adwords.fl.com.awords.R;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class BaseActivity extends AppCompatActivity{
	protected void initView() {
    	
    }
    protected void initEvent() {
    	
    }
    protected void initData() {

    }
    private SweetAlertDialog pDialog;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        pDialog.setTitleText("");
        pDialog.setCancelable(false);
	}
    
    @Override
    public void setContentView(int layoutResID) {
    	super.setContentView(layoutResID);
    	initViewAndEvent();
    }

    @Override
    public void setContentView(View view) {
    	super.setContentView(view);
    	initViewAndEvent();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
    	super.setContentView(view, params);
    	initViewAndEvent();
    }
    
    /**
     * Views are looked up first so that the event and data hooks can use them.
     */
    private void initViewAndEvent() {
    	initView();
    	initEvent();
        initData();
    }
    /**
     * Posted to the UI thread so it can be called from any thread; the dialog title is replaced on
     * each call.
     */
    public void showProgress(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    pDialog.setTitleText("" + message);
                    pDialog.show();
                } catch (Exception e) {
                }
            }
        });

    }

    public void dismisProgress() {
        try {
            pDialog.dismiss();
        } catch (Exception e) {
        }
    }
}
