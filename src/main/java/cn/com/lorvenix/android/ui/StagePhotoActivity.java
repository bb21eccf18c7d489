/*
 * Shows StagePhotoFragment, built from the intent's extras, inside R.id.linearlayout_client_layout
 * under a fixed title. The left title button closes the screen.
 */
package cn.com.lorvenix.android.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.com.lorvenix.android.ui.Fragment.StagePhotoFragment;
import cn.com.lorvenix.player.R;

public class StagePhotoActivity extends BaseActivity 
{
	
	@Override
	public void doFindView() 
	{
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleContent.setText("欣赏剧照");
		
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
	}
	
	@Override
	public void doInit() 
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The three-argument instantiate hands the intent extras to the fragment as its arguments,
		// so whatever the caller put in the intent reaches the fragment.
		Fragment fragment = Fragment.instantiate(this, StagePhotoFragment.class.getName(), getIntent().getExtras());
		// replace clears any fragment already in the container, so a repeated doInit leaves one
		// fragment rather than stacking them.
		transaction.replace(R.id.linearlayout_client_layout, fragment);
		transaction.commit();
	}

	@Override
	protected int getContentView()
	{
		return -1;
	}
	
	@Override
	protected void onLogicEventUI(Object logic, int event, Object[] params) {
		
	}
	
}
