/*
 * Lets the user pick an image from the media store, shrinks it to 240 by 320, saves it as a PNG
 * under Cates.path and records it in the slide configuration file. The picker opens as soon as the
 * activity is created and again on each button click. onActivityResult then uses
 * Cates.slideposition to choose the slot, updates Cates.selectedimage, Cates.selectedimageboolean
 * and Cates.slideFileName, rewrites the config file and finishes. Cates.slideposition must be set
 * before this activity starts, since it picks both the output file name and the array slot.
 */
package cat.es.es;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ChoosePicture extends Activity implements View.OnClickListener{
	
	ImageView 		chosenImageView;
	Button 			choosePicture;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosepicture);

		chosenImageView = (ImageView)findViewById(R.id.ChosenImageView);
		choosePicture 	= (Button)findViewById(R.id.ChoosePictureButton);
		 
		choosePicture.setOnClickListener(this);
		// The picker opens right away, so the button only matters for picking again; request code
		// 0 is never checked in onActivityResult.
		Intent choosePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(choosePictureIntent, 0);
	}

	@Override
	public void onClick(View v) {
		Intent choosePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(choosePictureIntent, 0);	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cleared first so the flag ends up true only when a picked image passes the free-space
		// check; an IOException or an item that is not an image clears it again.
		Cates.selectedimageboolean = false;
		if (resultCode == RESULT_OK) {
			// require more than about 50 KB free on external storage
			if (HowMuchMemoryBT() / 1000 > 50){
				Uri chosenImageUri = intent.getData();
				Cates.selectedimageboolean = true;
				Cates.selectedimage = chosenImageUri;
				try {
					BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
					bmpFactoryOptions.inJustDecodeBounds 	= false;
					InputStream 	in 		= getContentResolver().openInputStream(chosenImageUri);
					Bitmap 	bmp 		= BitmapFactory.decodeStream (in, null, bmpFactoryOptions); 
					in.close();
					// An item that is not an image leaves the slot as it was.
					if (bmp == null) throw new IOException("not an image");
					// The size is fixed at 240 by 320 whatever the source aspect ratio; the
					// full-size bitmap is recycled at once to free its memory.
					Bitmap 	bmpScaled	= Bitmap.createScaledBitmap (bmp, 240, 320, true);
					bmp.recycle();
					String fname 		= "slideone.png";
					// Slots 0 to 11 map to twelve fixed file names; any other position keeps the
					// slot-0 name set above.
					if (Cates.slideposition == 0) fname 	= "slideone.png";
					if (Cates.slideposition == 1) fname 	= "slidetwo.png";
					if (Cates.slideposition == 2) fname 	= "slidethree.png";
					if (Cates.slideposition == 3) fname 	= "slidefour.png";
					if (Cates.slideposition == 4) fname 	= "slidefive.png";
					if (Cates.slideposition == 5) fname 	= "slidesix.png";
					if (Cates.slideposition == 6) fname 	= "slideseven.png";
					if (Cates.slideposition == 7) fname 	= "slideeight.png";
					if (Cates.slideposition == 8) fname 	= "slidenine.png";
					if (Cates.slideposition == 9) fname 	= "slideten.png";
					if (Cates.slideposition == 10) fname 	= "slideelevem.png";
					if (Cates.slideposition == 11) fname 	= "slidetwelwe.png";

					File filename				= new File (Cates.path, fname);

					FileOutputStream out 	= new FileOutputStream (filename);
					bmpScaled.compress (Bitmap.CompressFormat.PNG, 90, out);
					out.close();
					// The recorded path uses Cates.pathFolder rather than Cates.path, and
					// ImageAdapter later parses it as a URI.
					Cates.slideFileName[Cates.slideposition] 	= Cates.pathFolder + "/" + fname;
					writeConfigFile();
					bmpScaled.recycle();
				} catch (IOException e) { 
					Cates.selectedimageboolean = false;
				}
			} else {
				String strTMP 	= getString(R.string.ToastLowMemoryOnSDCard);
				Toast.makeText(this, strTMP,  Toast.LENGTH_LONG).show();
			}
		}
		else {
			Cates.selectedimageboolean = false;
			// A cancelled pick resets the slot to the marker "empty", which ImageAdapter reads to
			// show the built-in image instead.
			Cates.slideFileName[Cates.slideposition] 	= "empty";
			writeConfigFile();
		}
		super.finish();
	}	
	/**
	 * Free bytes on external storage are available blocks times block size, e.g. 1,000 blocks of
	 * 4,096 bytes gives 4,096,000.
	 */
	public long HowMuchMemoryBT() {
		long	availableBlocks;
		long	blockSize;

		StatFs statusfs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		statusfs.restat(Environment.getExternalStorageDirectory().getAbsolutePath());
		availableBlocks = statusfs.getAvailableBlocks();
		blockSize = statusfs.getBlockSize();
		return availableBlocks * blockSize;
	}
	
	private void writeConfigFile() {
		if (Cates.mediaMounted) {
			FileOutputStream fos 	= null;
			try{
				// Does nothing unless Cates.mediaMounted is true. The whole file is rewritten each
				// time, one CRLF-ended line per slot 0 to 11 in the form :::number:::fileName:::,
				// and write errors are ignored.
				File file 				= new File (Cates.path, Cates.configPict);
				fos 					= new FileOutputStream (file);
				for (int i=0; i <= 11; i++) {
					String filetext = ":::" + Integer.toString(Cates.slideNumber[i]) + ":::" + Cates.slideFileName[i] + ":::" + "\r\n";
					fos.write(filetext.getBytes());
				}
				fos.flush();
			} catch (IOException ex){
			} finally {
				try { if (fos != null) fos.close(); } catch (IOException ex){}
			}
		}	
	}
}
