/*
 * Base for the app's fragments: it inflates a subclass's layout once and keeps that view across
 * view recreation, registers and drops observer interest around the fragment's lifetime, and moves
 * observer notifications onto the main thread. Subclasses supply the layout id and fill in
 * doFindView, doInit and onLogicEventUI. onCreateView calls doFindView and then doInit, and only
 * on first inflation. It also offers shared helpers for the soft keyboard, a single progress
 * dialog and a single toast.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.com.lorvenix.javacore.v11.common.observer.Observer;
import cn.com.lorvenix.player.R;

public abstract class BaseFragment extends Fragment implements Observer {
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread whichever thread calls
	 * onNotify.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());
	protected View rootView;
	protected LayoutInflater inflater;

	/**
	 * Searches only the cached root view, so it works only after onCreateView has inflated it;
	 * before that rootView is null.
	 */
	public View findViewById(int id) {
		return rootView.findViewById(id);
	}

	public abstract int getContentView();

	public abstract void doFindView();

	public abstract void doInit();

	public void hideInputMode(View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void showInputMode(View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	protected void addInterestedThing() {

	}

    protected void deleteInterestedThing() {

    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The hook runs before super.onCreate, so subclasses register their listeners before any
		// other creation work.
		addInterestedThing();
		super.onCreate(savedInstanceState);
	}

	public abstract void onLogicEventUI(Object sender, int type, Object[] args);

	@Override
	public void onNotify(final Object sender, final int type, final Object... args) {
		// Notifications may arrive on any thread; posting defers the subclass handler to the UI
		// thread, and any exception it throws is printed rather than propagated.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					onLogicEventUI(sender, type, args);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

    @Override public void onDestroy() {
        deleteInterestedThing();
        super.onDestroy();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		container.setBackgroundDrawable(getResources().getDrawable(R.color.gray_dfdcdc));
		// The view outlives the fragment's view lifecycle, so a returning fragment reuses it and
		// does not rerun doFindView or doInit.
		if (rootView == null) {
			rootView = inflater.inflate(getContentView(), container, false);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			rootView.setLayoutParams(layoutParams);
			doFindView();
			doInit();
		} else {
			// reuse the cached view; detach it from its previous parent first
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

    public ProgressDialog progressDialog;

    public void showProgressDialog(String str){
        closeProgressDialog();
        progressDialog = ProgressDialog.show(getActivity(), "", str);
        // Back dismisses the dialog; returning false still lets the dialog's default key handling
        // run.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog,
                    int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    dialog.dismiss();
                }
                return false;
            }
        });
    }
    public void closeProgressDialog(){
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
    }
    private Toast mToast;
    public void toast(String str) {
        // Cancelling the previous toast keeps rapid calls from queuing up several messages.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(getActivity(), str,
                Toast.LENGTH_LONG);
        mToast.show();
    }

    public void toast(int str_id) {
        toast(getString(str_id));
    }
}
