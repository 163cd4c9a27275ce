/*
 * Lets the user take or pick a photo, optionally crops it to a square through the system crop
 * activity, saves it as a JPEG on external storage, previews it with selectable image filters, and
 * on submit sends the saved path to another screen chosen by the "count" extra. create reads
 * "type", "from" and "count" from the launching intent, builds two timestamped paths (picpathsave
 * for the raw capture, picpathcrop for the result) and starts the picker or camera.
 * onActivityResult chains request codes: 1 and 2 lead to cropping (code 3), while 4 decodes the
 * image directly; codes 3 and 4 end by writing picpathcrop and deleting picpathsave. A filter
 * click runs ProcessImageTask, which decodes picpathcrop again and keeps the filtered bitmap in
 * bitmapresult, which submit writes back over picpathcrop before sending.
 */
package com.draderel.iappk.generalgateway.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mdx.mobile.Frame;
import com.mdx.mobile.activity.MActivity;
import com.umeng.analytics.MobclickAgent;
import com.draderel.iappk.generalgateway.adapter.AdaImageAdapter;
import com.draderel.iappk.generalgateway.widget.imagefilter.AutoAdjustFilter;
import com.draderel.iappk.generalgateway.widget.imagefilter.BlackWhiteFilter;
import com.draderel.iappk.generalgateway.widget.imagefilter.BrightContrastFilter;
import com.draderel.iappk.generalgateway.widget.imagefilter.FeatherFilter;
import com.draderel.iappk.generalgateway.widget.imagefilter.FilterInfo;
import com.draderel.iappk.generalgateway.widget.imagefilter.GammaFilter;
import com.draderel.iappk.generalgateway.widget.imagefilter.HslModifyFilter;
import com.draderel.iappk.generalgateway.widget.imagefilter.IImageFilter;
import com.draderel.iappk.generalgateway.widget.imagefilter.Image;
import com.draderel.iappk.generalgateway.widget.imagefilter.LightFilter;
import com.draderel.iappk.generalgateway.widget.imagefilter.NightVisionFilter;
import com.draderel.iappk.generalgateway.widget.imagefilter.RainBowFilter;
import com.draderel.iappk.generalgateway.widget.imagefilter.SaturationModifyFilter;
import com.draderel.iappk.generalgateway.widget.imagefilter.SepiaFilter;
import com.draderel.iappk.generalgateway.widget.imagefilter.VintageFilter;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照页面
 */
public class ActStreamCamera extends MActivity  {
	private ProgressBar mProgressBar;
	private ImageView cameradata;
	private Bitmap bitmap;
	private int size = 480;
	/**
	 * Target file the camera writes into through EXTRA_OUTPUT; it is deleted once the crop or
	 * direct decode has produced picpathcrop.
	 */
	private String picpathsave;
	/**
	 * The JPEG that is previewed, re-read for every filter and sent as the result path on submit.
	 */
	private String picpathcrop;
	/**
	 * Decode options shared by the direct decode and ProcessImageTask; inSampleSize starts at 10
	 * in create and fitSizeImg replaces it according to the input size.
	 */
	BitmapFactory.Options opts;
	private Dialog dialog;
	private List<FilterInfo> filterArray = new ArrayList<FilterInfo>();
	Button cancel;
	Button submit;
	Button pickphoto;
	/**
	 * Caller name; "ActMyBaseInfo" selects request codes 1 and 2, which route through cropping.
	 */
	private String from = "";
	/**
	 * Last filtered bitmap, or null when the unfiltered first entry was chosen, so submit rewrites
	 * picpathcrop only when a filter is applied.
	 */
	Bitmap bitmapresult;
	/**
	 * Routing code passed on by the caller and read by submit to pick the receiving screen and
	 * message number.
	 */
	private int count;

	/**
	 * Writes the bitmap as a full-quality JPEG to picpathcrop, replacing any earlier file. If the
	 * file cannot be opened, nothing is written and the user is told.
	 */
	public void savePhoto(Bitmap bitmap) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(picpathcrop);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The boolean from File.delete is ignored, so a missing file is not treated as an error.
	 */
	public void delphoto(String piccutname) {
		File file = new File(piccutname);
		file.delete();
	}

	/**
	 * Takes the shorter screen side, e.g. a 1080x1920 display gives 1080, and stores it in size as
	 * well as returning it.
	 */
	public int getSize() {
		if (getWindowManager().getDefaultDisplay().getWidth() > getWindowManager()
				.getDefaultDisplay().getHeight()) {
			size = getWindowManager().getDefaultDisplay().getHeight();
		} else {
			size = getWindowManager().getDefaultDisplay().getWidth();
		}
		return size;
	}

	/**
	 * Sets the sample size from the stream's available() byte count rather than pixel dimensions:
	 * 40 KB (40960 bytes) is below 51200 and gives 2, 500 KB is below 819200 and gives 6, and 1 MB
	 * or more gives 10. When available() reports 0 or throws, opts keeps its earlier value.
	 */
	private void fitSizeImg(InputStream ir) {
		int photoSize = 0;
		try {
			photoSize = ir.available();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 获取到图片对象的尺寸大小
		if (ir != null && photoSize >= 1) {
			if (photoSize < 1024 * 20) {
				opts.inSampleSize = 1;

			} else if (photoSize < 1024 * 50) {
				opts.inSampleSize = 2;

			} else if (photoSize < 1024 * 300) {
				opts.inSampleSize = 4;

			} else if (photoSize < 1024 * 800) {
				opts.inSampleSize = 6;

			} else if (photoSize < 1024 * 1024) {
				opts.inSampleSize = 8;

			} else {
				opts.inSampleSize = 10;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, including a cancelled picker, camera or crop, closes
		// this screen.
		if (resultCode == RESULT_OK) {
			// Request codes: 1 is a gallery pick and 2 a camera capture for the "ActMyBaseInfo"
			// caller, both forwarded to the crop activity; 3 is the crop result; 4 is a pick or
			// capture for every other caller, used without cropping.
			switch (requestCode) {
			// If the request was picking photo.
			case 1:
				// Get the path to the Uri data.
				startPhotoZoom(null,data.getData());
				break;
			// The camera wrote its full image to picpathsave through EXTRA_OUTPUT, so the crop is
			// fed that file instead of the returned intent.
			case 2:
				Uri imageUri = Uri.fromFile(new File(picpathsave));

				startPhotoZoom(null,imageUri);
				break;
				
		
			case 3:
				// The crop returns its bitmap inline ("return-data") in the "data" extra; the
				// previous bitmap is recycled before the field is replaced, then the new one is
				// saved to picpathcrop and the raw capture removed.
				if (data != null) {
					if (bitmap != null) {
						bitmap.recycle();
					}
					bitmap = data.getParcelableExtra("data");

					savePhoto(bitmap);
					delphoto(picpathsave);

					setPicToView(data);
					submit.setOnClickListener(new OnClick());
					cancel.setOnClickListener(new OnClick());
				}

				// picpathsave是原来照得将来要删除的图片地址
				break;
			// Decodes the chosen image directly without cropping. It falls back to picpathsave
			// when the camera returned no data intent. The stream is opened twice because
			// fitSizeImg consumes one stream just to measure its size; each is closed after use.
			case 4:
			      Uri uri;
			      if(data!=null){
			      uri = data.getData();

			      }else {
			        uri = Uri.fromFile(new File(picpathsave));
			    
			      }

			      ContentResolver cr = this.getContentResolver();

			      try {
			        InputStream in = cr.openInputStream(uri);
			        fitSizeImg(in);
			        in.close();
			        in = cr.openInputStream(uri);
			       // Decodes with the sample size fitSizeImg chose from the first stream.
			       bitmap = BitmapFactory.decodeStream(in,null,opts);
			        in.close();
					cameradata.setImageBitmap(bitmap);
					savePhoto(bitmap);
					delphoto(picpathsave);
					break;
			      } catch (IOException e) {
			        Toast.makeText(this, "无法读取该图片", Toast.LENGTH_SHORT).show();
			      }

			      break;
			}
			super.onActivityResult(requestCode, resultCode, data);

		} else {
			finish();
		}
	}

	/**
	 * "1" and "4" open the gallery, "2" and "5" open the camera writing to picpathsave, and "3"
	 * reopens the crop on picpathsave; the request code is 1 or 2 only for the "ActMyBaseInfo"
	 * caller and 4 otherwise.
	 */
	private void ShowPick(String type) {
		if (type.equals("1") || type.equals("4")) {
			Intent intent1 = new Intent(Intent.ACTION_PICK, null);
			intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			if(from.equals("ActMyBaseInfo")){
				startActivityForResult(intent1, 1);
			}else{
				startActivityForResult(intent1, 4);
			}
		}

		if (type.equals("2") || type.equals("5")) {
			Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picpathsave)));
			if(from.equals("ActMyBaseInfo")){
				startActivityForResult(intent2, 2);
			}else{
				startActivityForResult(intent2, 4);
			}
		}
		
		if (type.equals("3")) {
			startPhotoZoomError();
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Bitmap bit, Uri uri) {
		// Sets the crop input as a URI when only uri is given or as an inline bitmap when only bit
		// is given; with both null or both set, neither data nor type is put on the intent. The
		// result arrives under request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");

		if (bit == null && uri != null) {
			intent.setDataAndType(uri, "image/*");
		}else if(bit!= null && uri == null ){
			intent.setType("image/*");
			intent.putExtra("data", bit);
		}
		// 设置裁剪
		intent.putExtra("crop", true);
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 350);
		intent.putExtra("outputY", 350);
		intent.putExtra("return-data", true);
		

		// When no activity handles the crop action, a fresh instance of this screen is started
		// with type "3", which retries the crop on picpathsave through startPhotoZoomError, and
		// this instance closes.
		try {
			startActivityForResult(intent, 3);
		}catch (Exception e) {
			  Intent int1 = new Intent(this, ActStreamCamera.class);
				int1.putExtra("type", "3");
				startActivity(int1);
				finish();
		}
		
	}
	
	/**
	 * Same crop extras as startPhotoZoom, but the input is always picpathsave and the start call
	 * is not wrapped in a catch.
	 */
	public void startPhotoZoomError() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		Uri uri = Uri.fromFile(new File(picpathsave));
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", true);
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 350);
		intent.putExtra("outputY", 350);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
		
	}

	/**
	 * Reads the same "data" extra case 3 already saved and shows it in the preview.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			bitmap = extras.getParcelable("data");
			cameradata.setImageBitmap(bitmap);
		}

	}



	/**
	 * Order matters: the filter list is filled before the grid adapter is built, the storage check
	 * runs before any path is formed, and the directory exists before the camera is asked to write
	 * picpathsave.
	 */
	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.streamcamera);
		setId("StreamCameraAct");
		if (getIntent().getStringExtra("from") != null) {
			from = getIntent().getStringExtra("from");
		}

		count = getIntent().getIntExtra("count", 0);

		cameradata = (ImageView) findViewById(R.mainfilter.cropimage_filter_show_iv);

		mProgressBar = (ProgressBar) findViewById(R.mainfilter.progress_large);
		submit = (Button) findViewById(R.mainfilter.submit);
		cancel = (Button) findViewById(R.mainfilter.cancel);
		pickphoto = (Button) findViewById(R.mainfilter.pickphoto);
		loadData();
		LoadImageFilter();
		// getSDPath returns "" when storage is not mounted.
		if (getSDPath().equals("")){
			Toast.makeText(getApplication(), "你的SD卡不存在", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		// One timestamp is shared by both paths, pairing the raw and cropped files of a launch and
		// keeping them apart from earlier launches.
		String filename = System.currentTimeMillis() + "";
		picpathsave = getSDPath() + "/citystory/csimages/" + filename + "_cstempsave.jpg";
		picpathcrop = getSDPath() + "/citystory/csimages/" + filename + "_cstempcrop.jpg";
		submit.setOnClickListener(new OnClick());
		cancel.setOnClickListener(new OnClick());
		pickphoto.setOnClickListener(new OnClick());

		// 获取Bitmap对象的宽和高要进行设置
		opts = new BitmapFactory.Options();
		// 取样缩放的比率
		opts.inSampleSize = 10;

		getSize();

		File m = new File(getSDPath() + "/citystory/csimages/");

		if (!m.exists()) {
			m.mkdirs();
		}

		// The launcher must supply "type": 1 and 5 open the gallery, 2 and 4 the camera, 3 the
		// crop retry.
		if (getIntent().getStringExtra("type").equals("1")|| getIntent().getStringExtra("type").equals("5")) {
			ShowPick("1");
		}

		if (getIntent().getStringExtra("type").equals("2")|| getIntent().getStringExtra("type").equals("4")) {
			ShowPick("2");
		}

		if (getIntent().getStringExtra("type").equals("3")) {
			ShowPick("3");
		}

	}

	/**
	 * Uses 14 columns, matching the 14 entries loadData adds, so every filter sits in one row. A
	 * click marks the item selected in the adapter and filters the saved crop with the adapter's
	 * item at that position.
	 */
	private void LoadImageFilter() {
		GridView gallery = (GridView) findViewById(R.id.gallery);
		final AdaImageAdapter ada = new AdaImageAdapter(this, filterArray);
		gallery.setAdapter(ada);
		gallery.setNumColumns(14);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ada.changeStatus(position);
				ada.notifyDataSetChanged();
				IImageFilter filter= (IImageFilter) ada.getItem(position);

				new ProcessImageTask(ActStreamCamera.this, filter).execute();

			}

		});

	}

	private void loadData() {
			// The first entry has a null filter, meaning the unfiltered crop; ProcessImageTask
			// skips processing for it.
			filterArray.add(new FilterInfo(R.drawable.yuantu, null, "原图", true));
		filterArray.add(new FilterInfo(R.drawable.saturationmodity_filter, new SaturationModifyFilter(),"LOMO", false));
		filterArray.add(new FilterInfo(R.drawable.blackwhite_filter, new BlackWhiteFilter(), "黑白",false));
		filterArray.add(new FilterInfo(R.drawable.sepia_filter, new SepiaFilter(), "复古",false));
		filterArray.add(new FilterInfo(R.drawable.vintage_filter, new VintageFilter(), "哥特",false));
		filterArray.add(new FilterInfo(R.drawable.autoadjust_filter, new AutoAdjustFilter(), "锐色",false));
		filterArray.add(new FilterInfo(R.drawable.brightcontrast_filter, new BrightContrastFilter(),
				"淡雅", false));
		filterArray
				.add(new FilterInfo(R.drawable.hslmodify_filter7, new HslModifyFilter(300.0F), "酒红",false));
		filterArray.add(new FilterInfo(R.drawable.hslmodify_filter2, new HslModifyFilter(80.0F), "青柠",false));
		filterArray.add(new FilterInfo(R.drawable.feather_filter, new FeatherFilter(), "浪漫",false));
		filterArray.add(new FilterInfo(R.drawable.light_filter, new LightFilter(), "光晕",false));
		filterArray.add(new FilterInfo(R.drawable.gamma_filter, new GammaFilter(50), "蓝调",false));
		filterArray.add(new FilterInfo(R.drawable.rainbow_filter, new RainBowFilter(), "梦幻",false));
		filterArray.add(new FilterInfo(R.drawable.nightvision_filter, new NightVisionFilter(),
				"夜色", false));

	}

	/**
	 * show dialog
	 */
	private void ShowPickDialog() {
		// Both dialog buttons share OnClick, which relaunches this screen in capture or pick mode.
		dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.cameradialog);

		View v = dialog.getWindow().getDecorView();

		View capture = v.findViewById(R.cameradialog.capture);
		View pick = v.findViewById(R.cameradialog.pick);

		capture.setOnClickListener(new OnClick());
		pick.setOnClickListener(new OnClick());
		dialog.show();
	}



	public class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// Opens a fresh instance of this activity in capture mode, for the same caller, and
			// dismisses the dialog; this instance stays open.
			case R.cameradialog.capture:
				Intent int1 = new Intent(ActStreamCamera.this, ActStreamCamera.class);
				int1.putExtra("type", "2");
				int1.putExtra("count", count).putExtra("from", from);
				startActivity(int1);
				dialog.dismiss();
				dialog.cancel();
				break;
			case R.cameradialog.pick:
				Intent int2 = new Intent(ActStreamCamera.this, ActStreamCamera.class);
				int2.putExtra("type", "1");
				int2.putExtra("count", count).putExtra("from", from);
				startActivity(int2);
				dialog.dismiss();
				dialog.cancel();
				break;
			case R.mainfilter.cancel:
				finish();
				break;
			case R.mainfilter.pickphoto:
				ShowPickDialog();
				break;
			// While a filter task runs its progress bar is visible, so submit is refused until the
			// result is in.
			case R.mainfilter.submit:
						if (mProgressBar.getVisibility() == View.VISIBLE) {
							Toast.makeText(ActStreamCamera.this, "图片处理中...", Toast.LENGTH_SHORT).show();
							break;
						}

						// 拍照的,选图的
						String path ;
						// Writes the filtered bitmap over picpathcrop so the path sent below holds
						// the filtered image.
						if (bitmapresult != null) {
							savePhoto(bitmapresult);
						}
						path = picpathcrop;
					
						// For types "1" and "2", count picks the target, e.g. count 2 sends to
						// "ActStoreAdd" with 20 and any unlisted count to "ActMyBaseInfo" with 10;
						// every other type sends to "OnLineCustomer" with 20.
						if (getIntent().getStringExtra("type").equals("1")|| getIntent().getStringExtra("type").equals("2")) {
							if(count == 1 ){
								Frame.HANDLES.sentAll("ActStoreAdd", 10, path);
							}else if(count == 2){
								Frame.HANDLES.sentAll("ActStoreAdd", 20, path);
							}else if(count == 3){
								Frame.HANDLES.sentAll("ActStoreAdd", 30, path);
							}else if(count == 10){
								Frame.HANDLES.sentAll("ActCommentsList", 40, path);
							}else if(count == 20){
								Frame.HANDLES.sentAll("ActInfoRelease", 1, path);
							}else if(count == 21){
								Frame.HANDLES.sentAll("ActInfoRelease", 10, path);
							}else if(count == 30){
								Frame.HANDLES.sentAll("ActInfoDetail", 10, path);
							}else if(count == 31){
								Frame.HANDLES.sentAll("ActStoreDetail", 10, path);
							}else if(count == 40){
								Frame.HANDLES.sentAll("ActProductInfoAdd", 1, path);
							}else if(count == 41){
								Frame.HANDLES.sentAll("ActProductInfoAdd", 10, path);
							}else{
								Frame.HANDLES.sentAll("ActMyBaseInfo", 10, path);
							}
						}else{
							Frame.HANDLES.sentAll("OnLineCustomer", 20, path);
						}

						finish();
				break;
			}

		}
	}

	/**
	 * Returns "" unless the external storage state is MEDIA_MOUNTED; create treats "" as no
	 * storage.
	 */
	public String getSDPath() {
		String sdDir = "";
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory().toString();
		}
		return sdDir;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking started here is ended by onPageEnd with the same name in onPause.
		MobclickAgent.onPageStart("SplashScreen"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	// 单独起一个线程来处理图片
	public class ProcessImageTask extends AsyncTask<Void, Void, Bitmap> {
		private IImageFilter filter = null;
		private Activity activity = null;

		public ProcessImageTask(Activity activty, IImageFilter filter) {
			super();
			this.filter = filter;
			this.activity = activty;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public Bitmap doInBackground(Void... params) {
			Image imageIn = null;
			try {
				// The current bitmap is recycled and picpathcrop decoded afresh, so each filter
				// applies to the saved crop rather than stacking on the previous filter.
				if (bitmap != null) {
					bitmap.recycle();
				}
				bitmap = BitmapFactory.decodeFile(picpathcrop, opts);
				imageIn = new Image(bitmap);
				// With the null filter the decoded crop is returned unchanged.
				if (filter != null) {
					imageIn = filter.process(imageIn);
					imageIn.copyPixelsFromBuffer();
				}
				return imageIn.getImage();
			} catch (Exception e) {
				if (imageIn != null && imageIn.destImage.isRecycled()) {
					imageIn.destImage.recycle();
					imageIn.destImage = null;
					System.gc(); // 提醒系统及时回收
				}
				return null;
			} finally {
				if (imageIn != null && imageIn.image.isRecycled()) {
					imageIn.image.recycle();
					imageIn.image = null;
					System.gc(); // 提醒系统及时回收
				}

			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
				// A null result leaves the preview and bitmapresult untouched; the unfiltered
				// entry sets bitmapresult to null so submit keeps the file as saved.
				if (result != null) {
					super.onPostExecute(result);
					cameradata.setImageBitmap(result);
					bitmapresult = filter == null ? null : result;
				}

				mProgressBar.setVisibility(View.GONE);
		}
	}

}
