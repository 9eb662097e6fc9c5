/*
 * Runs a twelve-slide picture gallery that listens to the user and answers with cat sounds. A
 * double tap on slides 0–8 starts RecordAudio, which records the microphone in blocks until about
 * two seconds of quiet or seven seconds have passed. It saves the trimmed speech into one of seven
 * rotating PCM files, counts loud runs as words, and plays the slide's raw clip once per word, or
 * meow, speech, meow on slides 7–8. On slides 9–11 a double tap starts PlayAudio for a greeting,
 * and a vertical drag of over 300 pixels steps through the saved files with PlayAudioPrevious. The
 * tasks and listeners share state through static fields, chiefly slideposition,
 * recordingInProgress and IsAudioPlaying; recordingInProgress blocks new recordings, drag playback
 * and picture selection while a recording runs.
 */
package cat.es.es;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class Cates extends Activity {
	
	/**
	 * Twelve drawables, one per gallery position 0–11, the same range that slideposition,
	 * slideFileName and the raw-sound choices in the audio tasks use; positions 9–11 are the
	 * slides where a double tap plays a greeting instead of recording.
	 */
	public static Integer[] mImageIds = {
 		R.drawable.ka, R.drawable.kb, R.drawable.kc,
		R.drawable.kd, R.drawable.ke, R.drawable.kf,
		R.drawable.kg, R.drawable.kh, R.drawable.kj,
		
		R.drawable.sdnemrozhdenia,
		R.drawable.felixnavidad,
		R.drawable.snovimgodom
        };
	
	/**
	 * When true, onCreate leaves theText visible, so the display size and the block counter from
	 * onProgressUpdate show on screen.
	 */
	public static Boolean theDebug = false;//normal false
	/**
	 * Set only in onCreate and true just for read-write external storage; it gates saving
	 * recordings, drag playback and picture selection.
	 */
	public static Boolean mediaMounted = false;
	
	Gallery g;
	TextView theText;
	AdView myAdView;
	
	PlayAudio playWelcomeMeow;
	PlayAudioPrevious playTaskPrevious;
	
	/**
	 * Gallery position last tapped or long-pressed, starting at 1; it picks the double-tap action
	 * and the raw clip that every audio task plays.
	 */
	public static int slideposition = 1;
		
	/**
	 * Set on the UI thread before RecordAudio starts and cleared at the end of
	 * RecordAudio.doInBackground, so it stays true through the reply playback too.
	 */
	public static boolean recordingInProgress = false;    
    RecordAudio recordTask;
    
    /**
     * 100 marks no choice yet; onResume restores the gallery selection only for values 0–11.
     */
    public static int SelectedPosition=100;
    public static boolean selectedimageboolean = false;
    public static Uri selectedimage;
    	
    /**
     * Both point to the same Cat folder on external storage; path is the one created in onCreate
     * and used for the config file.
     */
    public static File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Cat/");
	public static String pathFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Cat/";		
	public static String configPict = "configPict";
	
	public static int Display_X;
	public static int Display_Y;
	    
    /**
     * Seven headerless PCM files used as a ring: incomingSpeechFileNumber is the next slot
     * RecordAudio writes and wraps from 6 to 0, while playTaskPreviousTrackNumber indexes them for
     * playback.
     */
    public static String[] incomingSpeech = {"aaa.pcm", "aab.pcm", "aac.pcm", "aad.pcm", "aae.pcm", "aaf.pcm", "aag.pcm"};
	public static int incomingSpeechFileNumber = 0; 
    
    public static int[] slideNumber = {0,1,2,3,4,5,6,7,8,9,10,11};
    /**
     * Filled in onCreate from every third config field; entries keep "empty" when the file is
     * missing, unreadable or short.
     */
    public static String[] slideFileName = {"empty", "empty", "empty", "empty", "empty", "empty", "empty", "empty", "empty","empty", "empty", "empty"};
    
    /**
     * Upper bound on blocks per recording; it also sizes inAudio as this many minimum buffers.
     */
    public static int maxNumberOfAudioBlock = 200;
    public static int numberOfSpeechSamples = 20;
    /**
     * Mean absolute sample value below which a block counts toward the quiet run that ends a
     * recording.
     */
    public static int speechThreshold = 300;
    /**
     * Longest gap in ms seen between two block reads; it is static and only ever raised, so it
     * carries over between recordings and picks meowMultiplier.
     */
    public static long recorderSpeed = 0;
    public static int meowMultiplier = 1;//for some audio pattern detection
    /**
     * Time of the previous block read, used to measure the gap for each block.
     */
    public static long noSoundMillisecondsStamp = 0;
    /**
     * Quiet time in ms, estimated as quiet blocks times the latest gap, after which recording
     * stops.
     */
    public static long noSoundPause = 2000;
    
    
    
//for audio playing========================
   int frequency=11025;
   /**
    * With frequency above, recording and all playback share 11025 Hz, mono, 16-bit; the saved .pcm
    * files carry no header, so they play back correctly only with these same settings.
    */
   int channelConfiguration=AudioFormat.CHANNEL_CONFIGURATION_MONO;
   int audioEncoding=AudioFormat.ENCODING_PCM_16BIT;	
   /**
    * Set before a PlayAudio task starts, which plays only while it is true, and cleared once that
    * playback ends.
    */
   public static boolean IsAudioPlaying = false;
   /**
    * Index into incomingSpeech, kept in 0–6 by playYourExamples.
    */
   public static int playTaskPreviousTrackNumber = 0;
   /**
    * Vertical distance of the last drag, signed when the touch listener sets it and made absolute
    * by playYourExamples; drags longer than differenceYDelta pixels switch track.
    */
   public static int differenceY = 0;
   public static int differenceYDelta = 300;
//=========================================
    
    PointF lastPointTouch, currentPointTouch;
    int lastMeowPosition = 0;
    String lastMeowType = "Normal";
    int reloadAdView = 0;
	
	//double tap starts recording or plays a greeting
	class MyDetector extends GestureDetector.SimpleOnGestureListener {
		
		/**
		 * Ignored while recording. The red background stays until the next drag (ACTION_MOVE) or
		 * until onResume rebuilds the gallery.
		 */
		@Override
        public boolean onDoubleTap(MotionEvent e){
			if(recordingInProgress){}else{
				// Red shows that the double tap was taken.
				g.setBackgroundColor(Color.RED);
				if(slideposition<=8){
					String strTMP = getString(R.string.ToastStartRec);
					Toast.makeText(Cates.this, "\r\n" + strTMP + "\r\n", Toast.LENGTH_SHORT).show();
					// Set here on the UI thread, before the task is even created, so a second
					// double tap landing meanwhile is ignored.
					recordingInProgress = true;
					record();                	        	
				}
				// Slides 9–11 never record; PlayAudio plays the greeting only because
				// IsAudioPlaying is set first.
				if((slideposition>=9)&&(slideposition<=11)){
					IsAudioPlaying = true;
	
					playWelcomeMeow = new PlayAudio();
					playWelcomeMeow.execute();
				
				}
			}
			return true;
		}
		
    }
	//============================================================
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Setup runs in this order: layout, fixed portrait orientation, screen size, splash screen
        // on top, debug text, external storage and config, the gallery with its listeners, and
        // last the ad banner, which inserts into the main layout already in place.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
  
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //==================================================================
      //get display size
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
        Display_X = display.getWidth();  // deprecated
        Display_Y = display.getHeight();  // deprecated
       //==================================================================
        
        Intent intent_run = new Intent(this , splash.class);
        // The splash activity opens over this one while setup here continues.
        startActivity(intent_run);
        
        
        theText=(TextView) findViewById(R.id.TheText);
        if(theDebug){
        	theText.setVisibility(View.VISIBLE);
        }else{
        	theText.setVisibility(View.GONE);
        }
        //show display size
        theText.setText("Display Size is " + String.valueOf(Display_X) + "x" + String.valueOf(Display_Y));
        
        //проверка SDCard
		String state = Environment.getExternalStorageState();
	    // Only read-write storage counts as mounted; the read-only branch and the other branch
	    // both clear the flag.
	    if (Environment.MEDIA_MOUNTED.equals(state)) {//смонтирован
	        mediaMounted = true;
	        // Creates the Cat folder on first run so recordings and the config file have a place
	        // to go.
	        if (!path.exists()) {
	            path.mkdirs();
	        }
	        File file = new File(path, configPict);
	        // With no config file, every slideFileName entry keeps its default.
	        if(!file.exists()){//если еще такого файла в папке path нет
	        	
	        }else{//если такой файл уже есть 
	        	String dataFromFileConfig = ReadTextFromFile();
	    		// ReadTextFromFile returns "ERROR" when the file can't be read, which leaves the
	    		// defaults.
	    		if(dataFromFileConfig.equalsIgnoreCase("ERROR")){
	    		}else{
	    			//считываем из конфига
	    			//file content: pic1.jpeg:::pic1.jpeg_position:::slide1Uri.toString():::slide2.jpeg:::pic2.jpeg_position:::slide2Uri.toString() .....
	    			String[] myconfig_array=dataFromFileConfig.split(":::"); 
	    			// The file holds three fields per slide for twelve slides, so at least 36 are
	    			// needed. Only the third field of each triple, index 3*n+2, is read; for
	    			// example, slide 4 is at index 14. Shorter content leaves all entries at their
	    			// defaults.
	    			if(myconfig_array.length>=36){
	    				
	    				
	    				if(!myconfig_array[2].equalsIgnoreCase("empty")){
	    					slideFileName[0] = myconfig_array[2];
	    				}
	    				if(!myconfig_array[5].equalsIgnoreCase("empty")){
	    					slideFileName[1] = myconfig_array[5];
	    				}
	    				if(!myconfig_array[8].equalsIgnoreCase("empty")){
	    					slideFileName[2] = myconfig_array[8];
	    				}
	    				if(!myconfig_array[11].equalsIgnoreCase("empty")){
	    					slideFileName[3] = myconfig_array[11];
	    				}
	    				if(!myconfig_array[14].equalsIgnoreCase("empty")){
	    					slideFileName[4] = myconfig_array[14];
	    				}
	    				if(!myconfig_array[17].equalsIgnoreCase("empty")){
	    					slideFileName[5] = myconfig_array[17];
	    				}
	    				if(!myconfig_array[20].equalsIgnoreCase("empty")){
	    					slideFileName[6] = myconfig_array[20];
	    				}
	    				if(!myconfig_array[23].equalsIgnoreCase("empty")){
	    					slideFileName[7] = myconfig_array[23];
	    				}
	    				if(!myconfig_array[26].equalsIgnoreCase("empty")){
	    					slideFileName[8] = myconfig_array[26];
	    				}
	    				if(!myconfig_array[29].equalsIgnoreCase("empty")){
	    					slideFileName[9] = myconfig_array[29];
	    				}
	    				if(!myconfig_array[32].equalsIgnoreCase("empty")){
	    					slideFileName[10] = myconfig_array[32];
	    				}
	    				if(!myconfig_array[35].equalsIgnoreCase("empty")){
	    					slideFileName[11] = myconfig_array[35];
	    				}
	    				
	    				
	    			}else{
	    			}
	    		}
	        }
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {// только readonly
	    	mediaMounted = false;
	    } else {// что-то другое
	    	mediaMounted = false;
	    }        
		
	    
		g=(Gallery) findViewById(R.id.Gallery);
		g.setBackgroundColor(Color.BLACK);

	    g.setAdapter(new ImageAdapter(this));
	    		    
	    // Every touch is passed to this detector after the switch below, so double taps reach
	    // MyDetector while the switch tracks drag points.
	    final GestureDetector gDetector = new GestureDetector(new MyDetector());
	    
	    g.setOnTouchListener(new View.OnTouchListener(){
        	@Override
            public boolean onTouch(View v, MotionEvent event){
        		// ACTION_MASK strips the pointer index, so secondary-finger events fall through
        		// the switch and go only to the detector.
        		switch (event.getAction() & MotionEvent.ACTION_MASK) {//for multi touch
	 			  case MotionEvent.ACTION_DOWN://здесь нажатие первым пальцем
	 				  // The DOWN point is the start of the drag.
	 				  currentPointTouch = new PointF(event.getX(), event.getY());
	 			      break;	 				      
	 			  case MotionEvent.ACTION_UP:
	 				  // Drag playback needs the recordings kept on external storage.
	 				  if(mediaMounted){
				          	//========================================================================
							//подключим чтение предыдущих примеров
				          	differenceY = 0;
				          	// differenceY is the last MOVE point, or the previous lift point if
				          	// this gesture had no move, minus this gesture's DOWN point; a
				          	// positive value means the finger went down. Example: down at y=900
				          	// and last move at y=500 give -400.
				          	if( (lastPointTouch !=null) && (currentPointTouch != null) ){
					        	differenceY=(int) (lastPointTouch.y - currentPointTouch.y);
					        }
							playYourExamples();
							//========================================================================
				          }
	 				     // Both points are reset to the lift point, which the next gesture
	 				     // compares against if it has no MOVE.
	 				     lastPointTouch = new PointF(event.getX(), event.getY());
	 				     currentPointTouch = new PointF(event.getX(), event.getY());
	 				  break;
	 			   case MotionEvent.ACTION_MOVE:
	 				  // Any drag returns the gallery to black after a double tap turned it red.
	 				  g.setBackgroundColor(Color.BLACK);
	 				  lastPointTouch = new PointF(event.getX(), event.getY());
	 		  	  break;
	 			}// switch end
	            // When the detector returns false, the gallery's own touch handling still runs, so
	            // scrolling between slides keeps working.
	            return gDetector.onTouchEvent(event);
        	}
        }); 
        
        //On Item Clicklistener  
        g.setOnItemClickListener(new AdapterView.OnItemClickListener() {    
           @Override    
           public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
        	   // A plain tap only selects which slide the next double tap and sound use.
        	   slideposition=position;
           }    
        });
        
	    //========================================================================
        //On Item Long Click


        g.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id){
                if( mediaMounted ){
                    // Picture selection is blocked during recording, and the selected slide index
                    // is kept in SelectedPosition for onResume and in slideposition for ChoosePicture.
                    if( !recordingInProgress ){
                        	SelectedPosition = position;
                        	slideposition = position;
                        	selectPicture();
                    }
                }else{
                    // Reached when storage is not mounted read-write, since pictures are kept
                    // there.
                    Toast.makeText(Cates.this, "Insert SDCard \r\nand make some pictures of your pet.", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
		
		// Called last because it inserts into the main LinearLayout, which must already be set up.
		ShowAdMobOrNot();
    }

    /**
     * Creates, inserts and loads an ad banner only when FVPackInstalled returns false; otherwise
     * myAdView stays null, which onDestroy checks.
     */
    private void ShowAdMobOrNot(){
		//Look For Addon Installed or not
		boolean VFPInst = false;
		
		VFPInst = FVPackInstalled();
			
		if(VFPInst){
		}else{		
			myAdView = new AdView(this, AdSize.BANNER, "ca-app-pub-0000000000000000/0000000000");// Banner
			
		    LinearLayout rootView = (LinearLayout) findViewById(R.id.LinearLayoutMain);
		    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		    // Index 0 puts the banner above the other children of the layout.
		    rootView.addView(myAdView, 0, layoutParams);
		    
		  // Initiate a generic request to load it with an ad
			AdRequest re1=new  AdRequest();
			myAdView.loadAd(re1); 
			myAdView.setVisibility(View.VISIBLE);
		  }		
	}
    
    /**
     * Scans every installed application for a package name equal to fva, ignoring case, and stops
     * at the first match; it returns false when none matches.
     */
    private boolean FVPackInstalled(){
		
		String fva = "ict.full.distrib";
		String appStrTemp;
		boolean PK_INSTALLED_STATUS = false;
		
		final PackageManager pm = getPackageManager();
		final List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo packageInfo : packages) {
			appStrTemp = packageInfo.packageName;
			if(appStrTemp.equalsIgnoreCase(fva)){
				PK_INSTALLED_STATUS = true;
				break;
			}
		}
		return PK_INSTALLED_STATUS;
	}
    //=========================================================
    @Override
    public void onDestroy() {
      // myAdView is null when the banner was never created.
      if (myAdView != null) {
        myAdView.destroy();
      }
      super.onDestroy();
      super.finish();
    }
    
    public void QuitNow(){
      super.finish();
    }
    
    //========================================================================
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event){
			boolean result;
	
			//=========
			switch (keyCode) {
				// The menu key opens the emailme screen instead of a menu; every other key keeps
				// the default handling.
				case KeyEvent.KEYCODE_MENU:
					Intent intent_run = new Intent(this , emailme.class);
		            startActivity(intent_run);
			        result = true;			    
					break;
				default:
					result = super.onKeyDown(keyCode, event);
			}
			return result;
		}
    //========================================================================
		private void playYourExamples(){
	        if( !recordingInProgress){
	        	if(differenceY<0){
	        		// Made absolute here so the shared check below works for both directions.
	        		differenceY = -differenceY;
	        		if(differenceY > differenceYDelta){
	        			playTaskPreviousTrackNumber++;
	        		}
	        	}else{
	        		if(differenceY > differenceYDelta){
	        			playTaskPreviousTrackNumber--;
	        		}	        		
	        	}

				
		        if(differenceY > differenceYDelta){
		        	// The wrap keeps the index inside the seven entries of incomingSpeech.
		        	if(playTaskPreviousTrackNumber < 0){playTaskPreviousTrackNumber = 6;}
		        	if(playTaskPreviousTrackNumber > 6){playTaskPreviousTrackNumber = 0;}
		        	
					// A new task each time, since an AsyncTask instance runs only once.
					playTaskPrevious = new PlayAudioPrevious();
					playTaskPrevious.execute();
				}
	       }
	 }
		
//=========play one of the saved recordings===========
	    private class PlayAudioPrevious extends AsyncTask<Void, Integer, Void> {
	             /**
	              * Streams one saved recording from the Cat folder; a missing file plays nothing.
	              * Samples are read with readShort, big-endian, the same order writeShort used
	              * when RecordAudio saved them.
	              */
	             @Override
	             protected Void doInBackground(Void... params) {

	            	 // playTaskPreviousTrackNumber is kept in 0..6 by playYourExamples, matching
	            	 // the seven entries of incomingSpeech.
	            	 final File playfilename=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Cat/" + incomingSpeech[playTaskPreviousTrackNumber]);
	            	 if(playfilename.exists()){

	            		 final int bufferSize=AudioTrack.getMinBufferSize(frequency,channelConfiguration,audioEncoding);
	            		 // getMinBufferSize gives bytes, so bufferSize/4 shorts is half the
	            		 // minimum buffer; each chunk is written as soon as it fills.
	            		 short[] audiodata = new short [bufferSize/4]; 
	            		 DataInputStream dis;
	            		 		 
	            		 try {
	            			 dis=new DataInputStream(new BufferedInputStream(new FileInputStream(playfilename)));
	            			 AudioTrack audioTrack=new AudioTrack(AudioManager.STREAM_MUSIC,frequency,channelConfiguration,audioEncoding,bufferSize,AudioTrack.MODE_STREAM);
	            			 audioTrack.play();
	            			 //================================================================================================================================
	            			 		while(dis.available()>0){
	            			 			int i=0;
	            			 			int samplesInGroup =0;
										while(dis.available()>0 && i<audiodata.length){
	            			 			audiodata[i]=dis.readShort();
	            			 			i++;
	            			 			samplesInGroup++;
	            			 			// Keeping three of every four samples shortens the clip to
	            			 			// about 75% at the same output rate, so it plays faster
	            			 			// and higher.
	            			 			if(samplesInGroup > 3){
	            			 				i--;
												samplesInGroup = 0;
	            			 			}//every fourth sample is overwritten by the next one
	            			 		} 
	            			 		// In stream mode, write blocks until the chunk is queued,
	            			 		// which paces the read loop to playback.
	            			 		audioTrack.write(audiodata, 0, audiodata.length);
	            			 		
	            			 		} 
	            			 		dis.close();
	            			 		return null;
	            		} catch (Throwable t) {  
	            			return null;
	            		} 	            	        						            		  
	            	 }
	            	 return null;//NULL
	        }
		}
	    
//========record speech and answer with meows=========
	    private class RecordAudio extends AsyncTask<Void, Integer, Void> {
	            /**
	             * Runs off the UI thread: it records, saves, analyses and answers, then clears
	             * recordingInProgress. Any Throwable in the main part switches to playing the
	             * slide's clip once. It reaches the UI through publishProgress and the static
	             * fields.
	             */
	            @Override
	            protected Void doInBackground(Void... params) {
	            	
	            	//make audio with PCM Format
	                int bufferSize = AudioRecord.getMinBufferSize(frequency,channelConfiguration,audioEncoding); //buffer size
	                
	                //create empty array
	                short[] inAudio = new short [bufferSize*maxNumberOfAudioBlock];
	                // inAudio holds bufferSize*maxNumberOfAudioBlock shorts; bufferSize is a byte
	                // count used here as a sample count. For example, 1024 gives 204800 samples,
	                // about 18.6 s at 11025 Hz, more than the 7 s cap lets a recording reach.
	                for (int i = 0; i <inAudio.length; i++){inAudio[i] = 0;}
	                
	                boolean isRecordSuccessfull = false; 
	                AudioRecord audioRecord = null;
	                try{
	                    int bufferRead = 0;
	                    int bufferReadResult=0;  
	                    
	                    // The read buffer has the minimum size; each read in the loop below is one
	                    // analysis block.
	                    audioRecord = new AudioRecord(android.media.MediaRecorder.AudioSource.MIC, frequency,channelConfiguration, audioEncoding, bufferSize);
	                    short[] buffer = new short[bufferSize];
	                    
	                    
 					int cSum = 0;//average amplitude of the block
 					int NumberOfZeroCrossing = 0;//it's my way for simple frequency detection
	                    
	                    // One entry per block, indexed by bufferRead.
	                    int[] blocksFrequency = new int [maxNumberOfAudioBlock];//frequency block
	                    int[] blocksAmplitude = new int [maxNumberOfAudioBlock];//amplitude block
	                    int[] blocksPattern =   new int [maxNumberOfAudioBlock];//pattern block
	                   
	                    audioRecord.startRecording();
	                    // Counts consecutive blocks below speechThreshold; any loud block resets
	                    // it.
	                    int quietBlocks=0;//number of quiet blocks in a row
	                    bufferRead = 0;
	                    bufferReadResult = 0;
	                    
	                    // w is the write position in inAudio across all blocks.
	                    int w=0;
	                    noSoundMillisecondsStamp = System.currentTimeMillis();
	                    long theTimeStampOfStart = System.currentTimeMillis();
	                    long theTimeOfRecording = 0; 
	                    
	                    
			        	
	                    // Ends after maxNumberOfAudioBlock blocks, or sooner when the quiet or
	                    // time checks set bufferRead to the maximum.
	                    while(bufferRead<maxNumberOfAudioBlock)
	                    {
	                    	cSum = 0;
	                    	NumberOfZeroCrossing = 0;
	                    	 
	                    	            	
	                    	// A negative error result makes the copy loop below skip the block.
	                    	bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
	                    			                    		                    			
	                    	for(int i=0;i<bufferReadResult;i++){
	                    		// Writes past the end of inAudio are dropped, while w still counts
	                    		// them.
	                    		if(w <inAudio.length){inAudio[w] = buffer[i];}
	                    		w++;
	                    		if(buffer[i]>=0){
	                    			cSum += buffer[i];
	                    		}else{        				
	                    			// buffer[i] is promoted to int, so negating -32768 gives 32768
	                    			// without wrapping.
	                    			cSum += -buffer[i];
	                    		}
	                    		//==========================================================
	                    		if( (i>0)&&(buffer[i]>=0)&&(buffer[i-1]<0) ){//зафиксирован переход нуля из - в +
	                    			NumberOfZeroCrossing++;//registered "zero cross"
	                    		}
	                    	} //end for(int i=0;i<bufferReadResult;i++){
	                    	// Mean absolute amplitude over the requested block size. Example: a
	                    	// sum of 307200 over 1024 gives 300, which equals speechThreshold and
	                    	// so counts as speech, not quiet.
	                    	cSum = cSum/bufferSize;
	                    	
	                    	if(cSum < speechThreshold){
	                    		quietBlocks++;
	                    	}else{
	                    		quietBlocks = 0;
	                    	}
	                    	if(NumberOfZeroCrossing<=0){NumberOfZeroCrossing = 1;}
	                    	// Block "frequency" is samples per rising zero crossing, so a larger
	                    	// value means a lower pitch. For example, a 1024-sample block with 8
	                    	// crossings stores 128. The line above clamps the crossing count to 1, so a
	                    	// block with no crossing stores bufferSize instead of dividing by
	                    	// zero.
	                    	blocksFrequency[bufferRead] = bufferSize/NumberOfZeroCrossing;//make block frequency
	                    	blocksAmplitude[bufferRead] = cSum;
	                    	// Gap since the previous block read.
	                    	long deltaMSec = System.currentTimeMillis() - noSoundMillisecondsStamp;
	                    	if(deltaMSec > recorderSpeed){recorderSpeed = deltaMSec;}
	                    	// Quiet time is estimated as quiet blocks times the latest gap.
	                    	// Example: 10 quiet blocks with a 210 ms gap give 2100, which is over
	                    	// 2000, so recording ends.
	                    	if( (quietBlocks * deltaMSec)>noSoundPause){
	                    		// Setting the counter to the maximum ends the loop after the
	                    		// increment below.
	                    		bufferRead = maxNumberOfAudioBlock;
	                    	}
	                    	noSoundMillisecondsStamp = System.currentTimeMillis();
	                    	
	                    	// onProgressUpdate shows this block index in theText.
	                    	publishProgress(bufferRead);	
	                    	//============ writing only 7sec =======
	                    	theTimeOfRecording = System.currentTimeMillis() - theTimeStampOfStart;
	                    	// Hard limit of seven seconds per recording.
	                    	if( (System.currentTimeMillis() - theTimeStampOfStart)>7000){
	                    		bufferRead = maxNumberOfAudioBlock;
	                    	}
	                    	//=======================================
	                    	bufferRead++;
	                    } //end while audio recording
	                    
	                    audioRecord.stop();
	                    //========================
	                    
					//find where the sound starts and ends and save only that range
					int speechStart=0;
					int speechEnd=0;
	                    // Saving happens only with storage mounted; otherwise speechStart and
	                    // speechEnd stay 0, so the reply on slides 7–8 has no speech in the
	                    // middle.
	                    if(mediaMounted){
						// Returns start and end sample indexes into inAudio; "0:0" when no window
						// was loud, which writes an empty file.
						String[] separated=audio_data_Start_End(inAudio).split(":"); //"x_min : x_max"
						speechStart = Integer.parseInt(separated[0]);
						speechEnd = Integer.parseInt(separated[1]);
						
						//Record file and save									
						final File recordfilename = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Cat/" + incomingSpeech[incomingSpeechFileNumber]);	                    	
						// The slot's previous recording is replaced.
						if(recordfilename.exists()){recordfilename.delete();}				
						DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(recordfilename)));
						for(int i = speechStart; i < speechEnd; i++){
							dos.writeShort(inAudio[i]);
						}
						dos.close();
						// Advances the ring so the next recording takes the following slot.
						incomingSpeechFileNumber++;
						if(incomingSpeechFileNumber>6){incomingSpeechFileNumber = 0;}
	                    }  
	                    //====================end record file and save========================================
	                    
	                    
	                    // remove empty words.
	                    meowMultiplier=2;
	                    // recorderSpeed is the longest block interval seen in ms in the recording loop, and
	                    // it is static, so it keeps growing across recordings. Over 470 ms it
	                    // gives the multiplier 5. The line above makes 2 the floor.
	                    if(recorderSpeed>170){meowMultiplier=2;}
	                    if(recorderSpeed>270){meowMultiplier=3;}
	                    if(recorderSpeed>370){meowMultiplier=4;}
	                    if(recorderSpeed>470){meowMultiplier=5;}
	                    // Loud blocks, above 2000/meowMultiplier (for example 500 with multiplier
	                    // 4), form a run; the first quiet block after a run counts one word and
	                    // sets the run's blocks to their mean frequency. Quiet blocks are zeroed.
	                    int Number_Of_Words = 0;
	                    String mess = "";
	                    int wordStart = 0;
	                    int wordStop = 0;
	                    int wordFreq = 0;
	                    for(int i=0;i < blocksFrequency.length-1; i++){
	                    	blocksPattern[i] = 0;
	                    	if(blocksAmplitude[i] > 2000/meowMultiplier){
	                    		if(wordStart == 0){
	                    			wordStart = i;
	                    			wordStop = i;
	                    			wordFreq += blocksFrequency[i];
	                    		}else{
	                    			wordStop = i;
	                    			wordFreq += blocksFrequency[i];
	                    		}
	                    	}else{
	                    		if(wordStart > 0){
	                    			Number_Of_Words++;
	                    			// Mean of blocksFrequency over the run; for example, three
	                    			// blocks of 100, 120 and 140 give 120.
	                    			int theFreq = wordFreq/(1+wordStop-wordStart);
	                    			//clean or fill block
	                    			for(int j=wordStart;j<=wordStop;j++){
	                    				blocksFrequency[j] = theFreq;
	                    			}
	                    			mess += String.valueOf(wordStart) + "-" + String.valueOf(wordStop) + ":" + String.valueOf(theFreq) + "\r\n";
	                    				
	                    			
	                    		}
	                    		blocksAmplitude[i] = 0;
	                    		blocksFrequency[i] = 0;
	                    		wordStart = 0;
	                    		wordStop = 0;
	                    		wordFreq = 0;
	                    	}
	                    	
	                    }
	                    
	                    // The word count is clamped to 1–7 before any playback length is chosen.
	                    if(Number_Of_Words <= 1){Number_Of_Words = 1;}
	                    if(Number_Of_Words > 7){Number_Of_Words = 7;} //limit 7 words
	                    //======== long recordings with few words get more meows
	                    if(Number_Of_Words<=2){
	                    	if(theTimeOfRecording>3000){
	                    		Number_Of_Words = 2;
	                    	}
	                    	if(theTimeOfRecording>4000){
	                    		Number_Of_Words = 3;
	                    	}
	                    	if(theTimeOfRecording>5000){
	                    		Number_Of_Words = 4;
	                    	}
	                    	if(theTimeOfRecording>6000){
	                    		Number_Of_Words = 5;
	                    	}
	                    }
	                    
	                    
	                    
	                    
						    //OK now playback new "sound"
						    InputStream inputStream;
						    // Stays an empty array if reading the clip fails, so the replies below
						    // play none of it.
						    short[] meowNormal;							
						    meowNormal = new short[0];
						    try{								
								// ma is the default; the checks below replace it by slide, each
								// opening a fresh stream.
								inputStream = Cates.this.getResources().openRawResource(R.raw.ma);
								if ( slideposition == 0 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.ma);
								}
								if ( slideposition == 1 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.mb);
								}
								if ( slideposition == 2 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.mc);
								}
								if ( slideposition == 3 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.md);
								}
								if ( slideposition == 4 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.me);
								}
								if ( slideposition == 5 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.mf);
								}
								if ( slideposition == 6 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.mg);
								}	
								//7- happy cat
								if ( slideposition == 7 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.mg);
								}	
								//8-two cats
								if ( slideposition == 8 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.ma);
								}	
								//9-happy B-day
								if ( slideposition == 9 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.sdnemrozhdenia);
								}	
								//10-holidays
								if ( slideposition == 10 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.feliznavidad);
								}	
								//11-holidays
								if ( slideposition == 11 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.snovimgodom);
								}	
								//=============================
								
								BufferedInputStream bis = new BufferedInputStream(inputStream);
							    DataInputStream audioFileStream = new DataInputStream(bis);
											    
							    // The raw clip is 16-bit PCM at two bytes per sample, read as
							    // big-endian shorts.
							    meowNormal = new short[audioFileStream.available()/2];
							    int i=0;
							    while(audioFileStream.available()>0)
							    {
							      meowNormal[i]=audioFileStream.readShort();
							      i++;
							    } 
							    audioFileStream.close();
							    							    
							    
						    } catch (IOException e) {
						    	
						    }
						
						    //========================================
						    
	                    if((slideposition>=7)&&(slideposition<=8)){
	                    	//======  meow, recorded speech, meow =============================
	                    	
							//two meows plus 80% of the recorded range, rounded up
							 int spedUpSpeechLength = ((speechEnd - speechStart) * 4 + 4) / 5;
							 // Output length is two meows plus 80% of the speech range. The middle
							 // loop skips one sample in every five, so it emits 80% of the range,
							 // rounded up, and the buffer fits it. Each write is guarded by k, which
							 // stops anything past the end.
							 short[] producedAudio = new short[(meowNormal.length*2) + spedUpSpeechLength];
	                    	
	                    	//copy start sound
	                    	int k = 0;
	                    	// k runs across all three copy loops, so each part follows the
	                    	// previous one in producedAudio.
	                    	for(int i=0; i < meowNormal.length ; i++){
	                    		if(k <producedAudio.length){producedAudio[k] = meowNormal[i];}
	                    		k++;
	                    	}
	                    	//copy mid
	                    	int i_skip = 0;
	                    	for(int i=speechStart; i < speechEnd ; i++){
	                    		i_skip++;
	                    		// Every fourth step advances i twice, dropping one sample in five so
	                    		// the speech plays 5/4 faster.
	                    		if(i_skip>=4){i++;i_skip = 0;}
	                    		if(k <producedAudio.length){producedAudio[k] = inAudio[i];}
	                    		k++;
	                    	}
	                    	
	                    	//copy end sound
	                    	for(int i=0; i < meowNormal.length ; i++){
	                    		if(k <producedAudio.length){producedAudio[k] = meowNormal[i];}
	                    		k++;
	                    	}
	                    	//=========
								bufferSize = AudioTrack.getMinBufferSize(frequency,channelConfiguration,audioEncoding);
	    						// The track is built after producedAudio is complete, and write
	    						// blocks until all of it is queued.
	    						AudioTrack audioTrack=new AudioTrack(AudioManager.STREAM_MUSIC,frequency,channelConfiguration,audioEncoding,bufferSize,AudioTrack.MODE_STREAM);
	    						audioTrack.play();
	    				    	audioTrack.write(producedAudio, 0, producedAudio.length);
	                    	
	                    	//=========================
	                    
	                    }
               
// 0-6 normal text
	                    
						if((slideposition>=0)&&(slideposition<=6)){//0-6 normal text       
//=========================                  
							    //now produce new sound according Number of words
							 short[] producedAudio = new short[meowNormal.length*Number_Of_Words];
							 // producedAudio holds the clip Number_Of_Words times, with k cycling
							 // through meowNormal and wrapping at its end. Example: a 5000-sample
							 // clip and 3 words give 15000 samples, three copies back to back. An
							 // empty clip gives an empty array, and the loop never runs.
							 int k = 0;
							 for(int f=0; f < producedAudio.length ; f++){
								 if(f <producedAudio.length){producedAudio[f] = meowNormal[k];
								 k++;
								 if(k >= meowNormal.length){k = 0;}
								 }
								  
							 }
// final AudioTrack  ---------------
							 if(Number_Of_Words>0){
								 	// Same stream-mode playback as for slides 7–8; this thread
								 	// waits until the whole reply is queued.
								 	bufferSize = AudioTrack.getMinBufferSize(frequency,channelConfiguration,audioEncoding);
		    						AudioTrack audioTrack=new AudioTrack(AudioManager.STREAM_MUSIC,frequency,channelConfiguration,audioEncoding,bufferSize,AudioTrack.MODE_STREAM);
		    						audioTrack.play();
		    				    	audioTrack.write(producedAudio, 0, producedAudio.length);
							 }else{
								 IsAudioPlaying = true;
								 
						            playWelcomeMeow = new PlayAudio();
						            playWelcomeMeow.execute();
							 }
						}// end slideposition 0-6
// -------------------------------------------------------------
                    isRecordSuccessfull = true;   
	                    
	                }catch (Throwable t) {  
	                	// Any Throwable from recording, saving or playback leads to the fallback
	                	// below.
	                	isRecordSuccessfull = false;
	                } 
	                // The recorder is released on every path, so the next recording can open the microphone.
	                if(audioRecord != null){audioRecord.release();}
	                
	                
	                // The fallback plays the slide's clip here in this task rather than through
	                // PlayAudio, which plays nothing while recordingInProgress is still true.
	                if(!isRecordSuccessfull){
	                    bufferSize = AudioTrack.getMinBufferSize(frequency,channelConfiguration,audioEncoding);
						    //play the slide's meow instead
						    IsAudioPlaying = true;
						    InputStream inputStream;
						    try{								
								inputStream = Cates.this.getResources().openRawResource(R.raw.ma);
								if ( slideposition == 0 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.ma);
								}
								if ( slideposition == 1 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.mb);
								}
								if ( slideposition == 2 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.mc);
								}
								if ( slideposition == 3 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.md);
								}
								if ( slideposition == 4 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.me);
								}
								if ( slideposition == 5 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.mf);
								}
								if ( slideposition == 6 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.mg);
								}	
								//7- happy cat
								if ( slideposition == 7 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.mg);
								}	
								//8-two cats
								if ( slideposition == 8 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.ma);
								}	
								//9-happy B-day
								if ( slideposition == 9 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.sdnemrozhdenia);
								}	
								//10-holidays
								if ( slideposition == 10 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.feliznavidad);
								}	
								//11-holidays
								if ( slideposition == 11 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.snovimgodom);
								}	
								//=============================
								
								BufferedInputStream bis = new BufferedInputStream(inputStream);
							    DataInputStream audioFileStream = new DataInputStream(bis);
											    
							    // The whole clip is read before a single write, at two bytes per
							    // sample.
							    short[] audioData = new short[audioFileStream.available()/2];
							    AudioTrack audioTrack=new AudioTrack(AudioManager.STREAM_MUSIC,frequency,channelConfiguration,audioEncoding,bufferSize,AudioTrack.MODE_STREAM);
								audioTrack.play();
								int i=0;
							    while(audioFileStream.available()>0)
							    {
							      audioData[i]=audioFileStream.readShort();
							      i++;
							    } 
							    audioFileStream.close();
							    
							    //========================================
							    							   
								audioTrack.write(audioData, 0, audioData.length);
							    	
								 
								
						    } catch (IOException e) {
						    	
						    }
						    
						    // Cleared after the fallback write returns.
						    IsAudioPlaying = false;
						    
	                    
	                    
	                }
	                // Cleared only after all playback above, so double taps, drags and long
	                // presses stay blocked until the reply has been queued.
	                recordingInProgress = false;	
	               	                
	                return null;
	            }//========================================================================================================
	                  
	            //========
	            @Override
	            protected void onProgressUpdate(Integer... progress) {
	                // Runs on the UI thread, which is why theText is updated here and not in
	                // doInBackground.
	                theText.setText(progress[0].toString());
	            	
	            }

	            @Override
	            protected void onPostExecute(Void result) {
	            }
	            
	            
	            
	            //==================================== here function audio_data_Start_End 
	            
	            private String audio_data_Start_End(short[] audiodata){
	            	//find where the sound starts and ends, returned as "start:end"
	            	int i_min = 0;
	            	int i_max = 0;
	            	double cSum = 0;
	            	int j1000a = 0;
	            	
	            	// First pass: coarse windows of 1001 samples, since j1000a reaches 1001 before
	            	// the test, each sum divided by 1000; a window with a mean above 1000 marks
	            	// speech. i_min is the first loud window's end minus 1000, and i_max is the
	            	// last loud window's end. Example: a first loud window ending at 5004 gives
	            	// i_min 4004, moved back below to 3004.
	            	for(int i=0;i<audiodata.length;i++){
        				j1000a++;
        				short c = audiodata[i];
        				if(c<0){c = (short) -c; }
        				cSum = cSum + c;//calculate in packets of 1000 samples
        				if(j1000a>1000){
        					j1000a = 0;
	        				cSum = cSum/1000;
	        				if(cSum>1000){
	        					cSum = 0;
	        					if(i_min == 0){i_min=i-1000;}
	        					i_max=i;
	        				}//end if
        				}//end if
            		}//end for
	            	// Moves the start back another 1000 samples when there is room.
	            	if(i_min>1000){i_min = i_min - 1000;}
	            	
	            		//second, finer pass in packets of 100 samples
		            	cSum = 0;
		            	int j100b = 0;
		            	int i_minClean = 0;
		            	int i_maxClean = 0;
	            		// Second pass: 101-sample windows between the coarse bounds, with the same
	            		// mean threshold, giving the start and end that are returned.
	            		for(int i=i_min;i<i_max;i++){
	            			j100b++;
	            			short c = audiodata[i];
	            			if(c<0){c = (short) -c; }
	            			cSum = cSum + c;
	            			if(j100b>100){
	            				j100b = 0;
	            				cSum = cSum/100;
	            				if(cSum>1000){
	            					cSum = 0;
	            					if(i_minClean == 0){i_minClean=i-100;}
	            					i_maxClean=i;
	            				}
	            			}
	            		}
	            	// Moves the fine start back 100 samples when there is room.
	            	if(i_minClean>100){
	            		i_minClean = i_minClean - 100;
	            	}
	            	
	            	
	            	
	            	// If no window was loud, all bounds are 0; i_min becomes 10, which is above
	            	// i_maxClean 0, so the result is "0:0" and the caller copies nothing.
	            	if(i_min<=0){i_min = 10;}
	            	// Keeps the end 10 samples inside the array.
	            	if(i_maxClean>=audiodata.length){i_maxClean = audiodata.length-10;}
	            	if(i_min > i_maxClean){i_maxClean = 0;}
	            	
	            	// Formatted as start:end for the split in doInBackground.
	            	return String.valueOf(i_minClean) + ":" + String.valueOf(i_maxClean);
	            }
	            //=============================================================================
	            
	            
				}//end private class RecordAudio extends AsyncTask<Void, Integer, Void> {

//plays the meow or greeting of the current slide
            private class PlayAudio extends AsyncTask<Void, Integer, Void> {
	            /**
	             * Plays the current slide's raw clip once, read whole and written in one call, and
	             * only when no recording runs and the caller has set IsAudioPlaying. Slide 7 uses
	             * mh here.
	             */
	            @Override
	            protected Void doInBackground(Void... params) {
	                
	                int bufferSize = AudioTrack.getMinBufferSize(frequency,channelConfiguration,audioEncoding); //buffer size
	            	
	                if(!recordingInProgress){
		    			if(IsAudioPlaying){

						    InputStream inputStream;
						    try{								
								inputStream = Cates.this.getResources().openRawResource(R.raw.ma);
								if ( slideposition == 0 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.ma);
								}
								if ( slideposition == 1 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.mb);
								}
								if ( slideposition == 2 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.mc);
								}
								if ( slideposition == 3 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.md);
								}
								if ( slideposition == 4 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.me);
								}
								if ( slideposition == 5 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.mf);
								}
								if ( slideposition == 6 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.mg);
								}	
								//7- happy cat
								if ( slideposition == 7 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.mh);
								}	
								//8-two cats
								if ( slideposition == 8 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.ma);
								}	
								//9-happy B-day
								if ( slideposition == 9 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.sdnemrozhdenia);
								}	
								//10-holidays
								if ( slideposition == 10 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.feliznavidad);
								}	
								//11-holidays
								if ( slideposition == 11 )
								{
								inputStream = Cates.this.getResources().openRawResource(R.raw.snovimgodom);
								}	
								//=============================
								
								BufferedInputStream bis = new BufferedInputStream(inputStream);
							    DataInputStream audioFileStream = new DataInputStream(bis);
											    
							    short[] audioData = new short[audioFileStream.available()/2];
							    AudioTrack audioTrack=new AudioTrack(AudioManager.STREAM_MUSIC,frequency,channelConfiguration,audioEncoding,bufferSize,AudioTrack.MODE_STREAM);
								audioTrack.play();
								int i=0;
							    while(audioFileStream.available()>0)
							    {
							      audioData[i]=audioFileStream.readShort();
							      i++;
							    } 
							    audioFileStream.close();
							    
							    //========================================
							    							   
								audioTrack.write(audioData, 0, audioData.length);
							    
								
								
						    } catch (IOException e) {
						    	
						    }
						    
	            		}			    
					    // Cleared whether or not a clip played, but only when no recording was
					    // running.
					    IsAudioPlaying = false;
					    
		    		}
	            	
	            	return null;
	            }
	            
	          }
	
	                
	            
	     
	        //======================================================================   
	        //file content: pic1.jpeg:::pic1.jpeg_position:::slide1Uri.toString():::slide2.jpeg:::pic2.jpeg_position:::slide2Uri.toString() .....
	        public String ReadTextFromFile(){
	        	// Reads the whole config file as text in the platform default charset, sized by
	        	// available() and read once; it returns "ERROR" on an I/O failure, which onCreate
	        	// compares ignoring case.
	        	FileInputStream fis;
	        	String  text="ERROR";
		    	File file = new File(path, configPict);
		    	try {
					fis = new FileInputStream(file);
					int size=fis.available();
			    	byte[] buffer=new byte[size];
			    	fis.read(buffer);
			    	fis.close();
			    	text=new String (buffer);
				} catch (IOException e1) {
				}
		        return text;
	        } 
	        
	        /**
	         * ChoosePicture opens on top; when it returns, onResume rebuilds the gallery.
	         */
	        private void selectPicture(){
	            Intent intent_run = new Intent(this , ChoosePicture.class);
	            startActivity(intent_run);
	        }
	        
	        //==============================
	        
		    @Override
	        protected void onResume() {
	        	// A fresh ImageAdapter is set on every resume so a picture chosen meanwhile shows.
	        	// onResume also follows onCreate, so on first start the adapter is set twice.
	        	super.onResume();
	      
	    		
	    		g=(Gallery) findViewById(R.id.Gallery);
	    		g.setBackgroundColor(Color.BLACK);

	    	    g.setAdapter(new ImageAdapter(this));
	    				
	    		// SelectedPosition starts at 100, so no selection is restored until a slide has
	    		// been long-pressed.
	    		if(SelectedPosition>=0&&SelectedPosition<=11){
	    			g.setSelection(SelectedPosition); 
	    		}
		    }
		        
		/**
		 * Starts a new RecordAudio task each time, since each AsyncTask instance executes only
		 * once; it must be called from the UI thread, as MyDetector does.
		 */
		public void record(){
	        recordingInProgress = true;
	        recordTask = new RecordAudio();
	                recordTask.execute();
	    }
	
}
