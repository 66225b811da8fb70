/*
 * Carries a Typeface shared by fragments. Subclasses apply it while building their views, so it
 * must be set before that.
 */
package com.brimeza.turnoffscreen.fragment;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment{
	
	protected Typeface typeface = null;
	
	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}
	
	public Typeface getTypeface(){
		return this.typeface;
	}
}
