/*
 * Keeps at most one WaitingDialog in a static field, and creates and shows a dialog only when none
 * exists yet.
 */
package com.raldeno.xiaozhi.network;

import android.content.Context;

/**
 * 控制加载对话框的显示与隐藏
 * 
 */
public class WaitingDialogControll 
{
	private static WaitingDialog waitingDialog;
	
	public static void showWaitingDialog(Context context)
	{
		if(waitingDialog == null)
		{
			waitingDialog = new WaitingDialog(context);
			try
			{
				waitingDialog.show();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	public static void dismissWaitingDialog()
	{
		try 
		{
			if(waitingDialog != null)
			{
				waitingDialog.dismiss();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		// The field is cleared even when dismiss throws, so the next call to show builds a new
		// dialog.
		waitingDialog = null;
	}
}
