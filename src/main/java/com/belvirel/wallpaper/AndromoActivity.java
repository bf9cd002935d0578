package com.belvirel.wallpaper;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: each sets its own content view and shows its title in the action bar, with an Up
 * button when it has a parent screen to return to.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView();

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			if (isToolbarEnabled())
			{
				actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
			}
			else
			{
				actionBar.hide();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if ((item.getItemId() == android.R.id.home) && isParentReachable())
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Shows the given title in the action bar. */
	protected void setToolbarTitle(int titleId)
	{
		setTitle(titleId);
	}

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	/** Names of the parent screens' classes; empty for a root screen. */
	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	/** Sets the screen's layout; called from onCreate. */
	protected abstract void setContentView();

	/** Navigation utility functions. */
	public static class NavigationHelper
	{
		/** Whether the activity has a parent screen that Up can return to. */
		public boolean isParentReachable(AndromoActivity activity, String style)
		{
			return activity.getParentClassNamesArray().length > 0;
		}
	}
}
