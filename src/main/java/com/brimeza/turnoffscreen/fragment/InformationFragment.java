/*
 * Builds an information screen with a title, an app label made from a string resource plus the
 * installed version name and code, an underlined web link that opens a view intent, an underlined
 * email link that opens a send chooser, and an uninstall button. The uninstall button removes
 * nothing itself: it launches TurnOffQuestionActivity through the host activity for a result.
 * Removal runs only when onConfirmActionDialog, the TurnOffInfoActivity listener method, is
 * invoked. The label text, the version lookups and the uninstall launch all go through the
 * activity captured in onCreateView.
 */
package com.brimeza.turnoffscreen.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brimeza.turnoffscreen.R;
import com.brimeza.turnoffscreen.TurnOffInfoActivity;
import com.brimeza.turnoffscreen.TurnOffQuestionActivity;
import com.brimeza.turnoffscreen.utils.CodeUtils;

public class InformationFragment extends BaseFragment implements TurnOffInfoActivity.OnConfirmActionDialogListener {

	/**
	 * Set in onCreateView. It stays null until then, and the click handlers and version lookups
	 * depend on it.
	 */
	private FragmentActivity fract = null;
	/**
	 * Fixed package name that both version getters query, rather than asking the context for its
	 * own package.
	 */
	private final String namePackage = "com.brimeza.turnoffscreen";
	/**
	 * Label text, filled in setView and reused as the email subject, so it stays empty until the
	 * view has been built.
	 */
	private String name = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must be captured before setView runs, because the version lookups inside it call
		// fract.getPackageManager().
		fract = this.getActivity();	
		
		View view = inflater.inflate(R.layout.information, container, false);
		
		setView(view);
		
		return view;
	}
	
	private void setView(View view){
		
		//txtTitle
		TextView title = (TextView) view.findViewById(R.id.txtTitle);
		title.setTypeface(typeface);
		
		Button uninstallApp = (Button) view.findViewById(R.id.uninstallApp);
		uninstallApp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					unInstallApplication();
				}
		});
				
		//company
		TextView company = (TextView) view.findViewById(R.id.company);
		company.setTypeface(typeface);
				
		//app
		TextView app = (TextView) view.findViewById(R.id.app);
		// Example: a name resource "Turn Off", version "1.2" and code 7 give "Turn Off\n1.2 , b7".
		// Each getter does its own package lookup.
		name = getString(R.string.app_name2) + "\n" + getVersionName() + " , b" + getVersionCode();
		app.setText(name);
		app.setTypeface(typeface);
		
		//web
	    TextView web = (TextView) view.findViewById(R.id.web);
	    SpannableString webContent = new SpannableString(getString(R.string.web)); 
	    // The underline spans the whole text, from index 0 to its length, so the label reads as a
	    // link.
	    webContent.setSpan(new UnderlineSpan(), 0, webContent.length(), 0); 
	    web.setText(webContent);
	    web.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		    // The same string resource is both the displayed text and the URI that is
	    		    // opened, so it must hold a full parseable address.
	    		    Uri uri = Uri.parse(getString(R.string.web));		    
	    		    Intent intent = new Intent(Intent.ACTION_VIEW, uri);		
	    		    startActivity(intent);
	    	}
	    });
	    
	    //email
	    TextView email = (TextView) view.findViewById(R.id.email);
	    SpannableString emailContent = new SpannableString(getString(R.string.email)); 
	    emailContent.setSpan(new UnderlineSpan(), 0, emailContent.length(), 0); 
	    email.setText(emailContent);
	    email.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		    Intent emailIntent = new Intent(Intent.ACTION_SEND);
	    		    emailIntent.setType("plain/text");
	    		    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "info@apps.example" });
	    		    // The subject reuses the label built in setView, so the message carries the
	    		    // name and version.
	    		    emailIntent.putExtra(Intent.EXTRA_SUBJECT, name);
	    		    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
	    		    // The send intent always goes through a chooser with an empty title, so the
	    		    // user picks the mail app.
	    		    startActivity(Intent.createChooser(emailIntent, ""));
	    	}
	    });
		
	}
	
	private void unInstallApplication(){
		Intent intent = new Intent(fract, TurnOffQuestionActivity.class);	
		Bundle bun = new Bundle();
		bun.putString("question", getString(R.string.sureToUnInstall));
		intent.putExtras(bun);

		// Started from the activity, not the fragment, so the result for request code 1 arrives in
		// the host activity's onActivityResult rather than here.
		fract.startActivityForResult(intent, 1);
	}
	
	private String getVersionName(){
		PackageManager pm = fract.getPackageManager();
		// Fallback value: if the lookup throws NameNotFoundException, the empty catch leaves this
		// freshly constructed PackageInfo in place, and its unset versionName is returned.
		PackageInfo info = new PackageInfo();
		
        try {
			info = pm.getPackageInfo(namePackage, 0);
		} catch (PackageManager.NameNotFoundException e) { }
         
		return info.versionName;
	}
	
	private int getVersionCode(){
		PackageManager pm = fract.getPackageManager();
		PackageInfo info = new PackageInfo();
		
        try {
			// Same lookup as getVersionName; on failure the fresh PackageInfo's default
			// versionCode is returned.
			info = pm.getPackageInfo(namePackage, 0);
		} catch (PackageManager.NameNotFoundException e) { }
         
		return info.versionCode;
	}
	
	@Override
	public void onConfirmActionDialog() {
		// Listener method from TurnOffInfoActivity's interface; whatever calls it triggers removal
		// directly, with no further prompt here.
		CodeUtils.unInstallApplication(fract);
	}
	
}
