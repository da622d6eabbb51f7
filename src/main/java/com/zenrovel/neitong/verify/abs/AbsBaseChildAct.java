/*
 * Tab page base that clears isResume on pause and sends back presses to the hosting activity when
 * there is one.
 */
package com.zenrovel.neitong.verify.abs;

/**
 * Base of a tab page. It runs hosted in MainAct or on its own (nested home pages). A hosted page
 * is only paused on a tab switch, so isResume is cleared in onPause.
 */
public abstract class AbsBaseChildAct extends AbsBaseAct
{

	@Override
	protected void onPause()
	{
		// Set before super.onPause, so the flag is already false while the base class pauses.
		isResume = false;
		super.onPause();
	}

	/** Hosted, back goes to the host (which moves the task back); on its own, the page closes. */
	@Override
	public void onBackPressed()
	{
		if (getParent() != null)
		{
			getParent().onBackPressed();
		}
		else
		{
			super.onBackPressed();
		}
	}
}
