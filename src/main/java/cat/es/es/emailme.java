/*
 * Shows a clickable feedback mail link and, unless a given companion package is already installed,
 * a store link to that package. Both are HTML anchors made clickable by LinkMovementMethod. The
 * second view is hidden or filled depending on a scan of every installed application.
 */
package cat.es.es;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class emailme extends Activity {
	TextView	feedback;
	TextView	txtFive;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    setContentView(R.layout.email);
			        
			feedback = (TextView) findViewById(R.id.TheTextEmail);
			String se = getResources().getString(R.string.EMAIL);
			String sna = getResources().getString(R.string.buynoads);
			feedback.setText(Html.fromHtml("<a href=\"mailto:feedback@mail.example\">" + se + "</a>"));
			feedback.setMovementMethod(LinkMovementMethod.getInstance());
			
			txtFive = (TextView) findViewById(R.id.TXTviewfive);
			if (IsApplicationInstalled("ict.full.distrib")) txtFive.setVisibility(View.GONE);
			else {
				txtFive.setText(Html.fromHtml("<a href=\"https://play.google.com/store/apps/details?id=ict.full.distrib\">Buy No Ads Package</a>"));
				// Replaces the text set on the line above, so the link label comes from the
				// buynoads string resource.
				txtFive.setText(Html.fromHtml("<a href=\"https://play.google.com/store/apps/details?id=ict.full.distrib\">" + sna + "</a>"));
				txtFive.setLinkTextColor(Color.WHITE);
				txtFive.setMovementMethod(LinkMovementMethod.getInstance());
			}
	}
	/**
	 * Linear search over all installed applications with a case-insensitive package name match;
	 * returns false when nothing matches.
	 */
	private boolean IsApplicationInstalled(String AdsAppName){
		PackageManager pm 		= getPackageManager(); 
		List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);	

		for (ApplicationInfo packageInfo : packages) {
			String appStrTemp 	= packageInfo.packageName;
			if (appStrTemp.equalsIgnoreCase(AdsAppName)){
				return true;
			}
		}
		return false;
	}
}
