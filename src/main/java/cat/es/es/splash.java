/*
 * Shows a splash image for up to five seconds and closes early if the image is tapped; both paths
 * call exit, which finishes this activity.
 */
package cat.es.es;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class splash extends Activity {
	ImageView 	image;
	CountDownTimer 	timer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);	
		
		 
		image = (ImageView) findViewById(R.id.imageSplash);
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay(); 
		int imageWidth = display.getWidth()/2; //set height and width where will be your picture
		int imageHeight = display.getHeight()/2;
		
	    // Minimum and maximum are both half the screen, e.g. a 480 by 800 display gives 240 by
	    // 400.
	    image.setMinimumHeight(imageHeight);
		image.setMinimumWidth(imageWidth);
		image.setMaxHeight(imageHeight);
		image.setMaxWidth(imageWidth);
		
		

		image.setOnClickListener(new View.OnClickListener(){
		     	  @Override
		     	  public void onClick(View v) {
		     		exit();
		     	  }
		     	 });
			
		// Ticks every 2 seconds do nothing; only onFinish after 5 seconds matters.
		timer = new CountDownTimer(5000, 2000) {
			 public void onTick(long millisUntilFinished) {
			 }

			 public void onFinish() {
				 exit();
			}
		}.start();
	}
	
	 private void exit(){
		  timer.cancel();
		  super.finish();
	 }
}
