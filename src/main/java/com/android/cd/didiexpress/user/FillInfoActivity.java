/*
 * Lets the user enter a real name, an 18-character ID and an optional avatar photo, and sends them
 * to the server. The "from_account" intent extra picks one of two modes. In edit mode old values
 * are prefilled and success returns RESULT_OK to the caller. In registration mode success or
 * skipping opens the order screen. The avatar is either taken by camera and then cropped, or
 * picked with the pick intent, into a temp file whose name is held in mCurrentPhotoFileName. On
 * submit, a new photo is first uploaded on the thread pool under its MD5 name, and that key is
 * then sent with the name and ID.
 */
package com.android.cd.didiexpress.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.ResponseHandler.RequestListener;
import com.android.cd.didiexpress.user.apis.SharedPreferenceConstant;
import com.android.cd.didiexpress.user.common.DialogFactory;
import com.android.cd.didiexpress.user.common.PhotoSelectionTools;
import com.android.cd.didiexpress.user.common.ThreadPool.Job;
import com.android.cd.didiexpress.user.common.ToastFactory;
import com.android.cd.didiexpress.user.common.Utils;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTag;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.regex.Pattern;

public class FillInfoActivity extends Activity implements OnClickListener {

	/**
	 * Request codes route onActivityResult: a camera capture leads on to a crop request, while
	 * crop and pick results both end in showing the new photo.
	 */
	private static final int REQUEST_AVTAR_TAKEN_PHOTO = 0;
	private static final int REQUEST_AVTAR_TAKEN_PHOTO_CROP = 1;
	private static final int REQUEST_AVTAR_PICK_PHOTO_CROP = 3;
	private ImageView mPhotoView;
	private EditText mTrueNameEditor;
	private EditText mIDEditor;
	private Button mSkipButton;
	private Button mDoneButton;
	private Dialog mProgressDialog;
	private SharedPreferences mSharedP;
	/**
	 * Name of the temp photo file under the photo directory. It is set when a pick or capture
	 * starts, restored across recreation, and stored in preferences once uploaded.
	 */
	private String mCurrentPhotoFileName;
	private String mName;
	private String mID;
	private String mOldName;
	private String mOldID;
	/**
	 * True only when the intent asked for edit mode; it decides between updateInfo and fillInfo
	 * and hides the skip button.
	 */
	private boolean isUpdateInfo;
	/**
	 * Set once the camera, crop or pick returns OK; while it is false, submit sends no photo key.
	 */
	private boolean needUpdatePhoto;

	ImageManager imageManager;
	ImageTagFactory imageTagFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fillinfo);
		// Built once here and reused by every submit; each outcome dismisses it.
		mProgressDialog = DialogFactory.createLoadingDialog(this);
		mPhotoView = (ImageView) findViewById(R.id.img);
		mPhotoView.setOnClickListener(this);
		mTrueNameEditor = (EditText) findViewById(R.id.fillinfo_name);
		mIDEditor = (EditText) findViewById(R.id.fillinfo_id);
		mSkipButton = (Button) findViewById(R.id.fillinfo_btn_skip);
		mDoneButton = (Button) findViewById(R.id.fillinfo_btn_done);
		mSkipButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				gotoNextActivity();
			}
		});
		mDoneButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (validateInfos()) {
					// In registration mode mOldName and mOldID stay null, so equals is false and
					// the request always goes out. In edit mode an unchanged name and ID with no
					// new photo just closes the screen without setting a result.
					if (mName.equals(mOldName) && mID.equals(mOldID) && !needUpdatePhoto) {
						finish();
					}
					else {
						mProgressDialog.show();
						if (isUpdateInfo) {
							updateInfo();
						}
						else {
							fillInfo();
						}
					}
				}
			}
		});
		setActionbar();
		imageTagFactory = ImageTagFactory.newInstance();
		// Images loaded through these tags are requested at 200 by 200.
		imageTagFactory.setHeight(200);
		imageTagFactory.setWidth(200);
		imageManager = DidiApplication.getImageManager();
		Intent intent = getIntent();
		if (intent != null) {
			isUpdateInfo = intent.getBooleanExtra("from_account", false);
			if (isUpdateInfo) {
				mSkipButton.setVisibility(View.GONE);
				mOldName = intent.getStringExtra("user_name");
				mOldID = intent.getStringExtra("user_ID");
				if (mOldName != null) {
					mTrueNameEditor.setText(mOldName);
				}
				if (mOldID != null) {
					mIDEditor.setText(mOldID);
				}
				mSharedP = PreferenceManager.getDefaultSharedPreferences(this);
				// The saved photo name is read with an empty default. With nothing saved, the path
				// names the directory itself, isFile fails, and nothing is loaded.
				mCurrentPhotoFileName = mSharedP.getString(
						SharedPreferenceConstant.USER_PHOTO_PATH, "");
				String path = PhotoSelectionTools.NEW_PHOTO_DIR_PATH + "/" + mCurrentPhotoFileName;
				File photo = new File(path);
				if (photo.isFile() && photo.exists()) {
					ImageTag tag = imageTagFactory.build(path, this);
					mPhotoView.setTag(tag);
					imageManager.getLoader().load(mPhotoView);
				}
			}
		}
		// The camera or crop may return to a new instance, which needs the temp file name.
		if (savedInstanceState != null) {
			mCurrentPhotoFileName = savedInstanceState.getString("photo_file_name");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo_file_name", mCurrentPhotoFileName);
	}

	private void updateInfo() {
		// With no new photo the update carries a null photo key and no upload runs. Success sets
		// RESULT_OK and closes, while failure only shows a toast and keeps the screen open for
		// another try.
		if (!needUpdatePhoto || mCurrentPhotoFileName == null) {
			DidiApis.doPostUpdateUserInfo(null, mName, mID, new RequestListener() {
				
				@Override
				public void onSuccess() {
					mProgressDialog.dismiss();
					ToastFactory.getInstance().showToast(FillInfoActivity.this, getString(R.string.fillinfo_success));
					setResult(RESULT_OK);
					finish();
				}
				
				@Override
				public void onFailure(String msg) {
					mProgressDialog.dismiss();
					ToastFactory.getInstance().showToast(FillInfoActivity.this, getString(R.string.fillinfo_failed));
				}
			});
		}
		else {
			// The MD5 hash and FTP transfer run as a thread-pool job rather than in the click
			// handler; onJobDone then continues with the returned key.
			DidiApplication.getmThreadPool().execute(new Job<String>() {

				// Uploads the photo and returns its MD5 name, or null on failure.
				@Override
				public String run() {
					String photoPath = PhotoSelectionTools.pathForNewCameraPhoto(mCurrentPhotoFileName);
					String key = Utils.getFileMD5String(photoPath);
					if (key != null) {
						if (DidiApis.upLoadtoFTP(key, photoPath)) {
							return key;
						}
						else {
							return null;
						}
					}
					else {
						return null;
					}
				}

				@Override
				public void onJobDone(String t) {
					System.out.println("" + t);
					// A failed upload stops here, so neither the file name nor the info is saved.
					if (t == null) {
						mProgressDialog.dismiss();
						ToastFactory.getInstance().showToast(FillInfoActivity.this, getString(R.string.fillinfo_failed));
						return;
					}
					// The file name is saved before the info request, so it stays saved even if
					// that request then fails.
					mSharedP.edit()
							.putString(
									SharedPreferenceConstant.USER_PHOTO_PATH,
									mCurrentPhotoFileName).commit();
					DidiApis.doPostUpdateUserInfo(t, mName, mID,
							new RequestListener() {

								@Override
								public void onSuccess() {
									mProgressDialog.dismiss();
									ToastFactory.getInstance().showToast(
											FillInfoActivity.this,
											getString(R.string.fillinfo_success));
									setResult(RESULT_OK);
									finish();
								}

								@Override
								public void onFailure(String msg) {
									mProgressDialog.dismiss();
									ToastFactory.getInstance().showToast(
											FillInfoActivity.this,
											getString(R.string.fillinfo_failed));
								}
							});
				}
			});
		}
	}

	/**
	 * Registration counterpart of updateInfo: the same upload-then-post sequence, but it calls the
	 * finalize-registration API and on success moves on to the order screen instead of returning a
	 * result.
	 */
	private void fillInfo() {
		// needUpdatePhoto is set only when a chosen photo came back, so without one no upload
		// happens.
		if (!needUpdatePhoto || mCurrentPhotoFileName == null) {
			DidiApis.doPostRegisterFinalized(null, mName, mID, new RequestListener() {
				
				@Override
				public void onSuccess() {
					mProgressDialog.dismiss();
					ToastFactory.getInstance().showToast(FillInfoActivity.this, getString(R.string.fillinfo_success));
					gotoNextActivity();
				}
				
				@Override
				public void onFailure(String msg) {
					mProgressDialog.dismiss();
					ToastFactory.getInstance().showToast(FillInfoActivity.this, getString(R.string.fillinfo_failed));
				}
			});
		}
		else {		
			DidiApplication.getmThreadPool().execute(new Job<String>() {

				// Uploads the photo and returns its MD5 name, or null on failure.
				@Override
				public String run() {
					String photoPath = PhotoSelectionTools
							.pathForNewCameraPhoto(mCurrentPhotoFileName);
					String key = Utils.getFileMD5String(photoPath);
					if (key != null) {
						if (DidiApis.upLoadtoFTP(key, photoPath)) {
							return key;
						} else {
							return null;
						}
					} else {
						return null;
					}
				}

				@Override
				public void onJobDone(String t) {
					System.out.println("" + t);
					// A failed upload stops here, so neither the file name nor the info is saved.
					if (t == null) {
						mProgressDialog.dismiss();
						ToastFactory.getInstance().showToast(FillInfoActivity.this, getString(R.string.fillinfo_failed));
						return;
					}
					// onCreate assigns mSharedP only in edit mode, so registration mode fetches
					// the default preferences here before saving the photo name.
					if (mSharedP == null) {
						mSharedP = PreferenceManager.getDefaultSharedPreferences(FillInfoActivity.this);
					}
					mSharedP.edit()
							.putString(
									SharedPreferenceConstant.USER_PHOTO_PATH,
									mCurrentPhotoFileName).commit();
					DidiApis.doPostRegisterFinalized(t, mName, mID,
							new RequestListener() {

								@Override
								public void onSuccess() {
									mProgressDialog.dismiss();
									ToastFactory.getInstance().showToast(
											FillInfoActivity.this,
											getString(R.string.fillinfo_success));
									gotoNextActivity();
								}

								@Override
								public void onFailure(String msg) {
									mProgressDialog.dismiss();
									ToastFactory.getInstance().showToast(
											FillInfoActivity.this,
											getString(R.string.fillinfo_failed));
								}
							});
				}
			});

		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart(getClass().getSimpleName());
	    MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd(getClass().getSimpleName());
	    MobclickAgent.onPause(this);
	}
	
	private void setActionbar() {
		CustomActionBar actionbar = new CustomActionBar(this);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setActionBarTitle(R.string.fillinfo_title);
		actionbar.setBackListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		actionbar.show();
	}

	/**
	 * Reads both fields into mName and mID, then checks them in order: name not empty, name of 2
	 * to 6 characters from the CJK ideograph range, ID not empty, ID exactly 18 characters long.
	 * The cancel flag lets only the first failure show a toast and take focus. For example, a name
	 * of "Li" fails the pattern, so only the name error shows even if the ID is also blank.
	 */
	private boolean validateInfos() {
		boolean cancel = false;
		View focusView = null;
		mName = mTrueNameEditor.getText().toString();
		mID = mIDEditor.getText().toString();

		if (TextUtils.isEmpty(mName)) {
			ToastFactory.getInstance().showToast(FillInfoActivity.this,
					getString(R.string.fillinfo_notice_empty_name));
			focusView = mTrueNameEditor;
			cancel = true;
		}
		// Pattern.matches needs the whole string to match, so a name with a trailing space or any
		// Latin letter is rejected.
		String regx = "([\u4e00-\u9fa5]{2,6})";
		if (!Pattern.matches(regx, mName) && cancel == false) {
			ToastFactory.getInstance().showToast(FillInfoActivity.this,
					getString(R.string.fillinfo_notice_error_name));
			focusView = mTrueNameEditor;
			cancel = true;
		}
		if (TextUtils.isEmpty(mID) && cancel == false) {
			ToastFactory.getInstance().showToast(FillInfoActivity.this,
					getString(R.string.fillinfo_notice_empty_id));
			focusView = mIDEditor;
			cancel = true;
		}
		// Counts characters in the editor, not digits: any 18 characters pass, while 17 or 19
		// fail.
		if (mIDEditor.length() != 18 && cancel == false) {
			ToastFactory.getInstance().showToast(FillInfoActivity.this,
					getString(R.string.fillinfo_notice_error_id));
			focusView = mIDEditor;
			cancel = true;
		}

		if (cancel) {
			focusView.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Finishes after starting the order screen, so back does not return here.
	 */
	private void gotoNextActivity() {
		Intent intent = new Intent(FillInfoActivity.this,
				OrderMainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img:
			showDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Item 0 starts the pick intent and item 1 the take-photo intent. Each first creates a fresh
	 * temp file name, which the result handlers later turn into a path.
	 */
	private void showDialog() {
		String[] chooseItems = getResources().getStringArray(
				R.array.pick_photo_selection);
		new AlertDialog.Builder(this)
				.setTitle(
						getResources()
								.getString(R.string.pick_photo_dlg_title))
				.setItems(chooseItems, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							mCurrentPhotoFileName = PhotoSelectionTools
									.generateTempPhotoFileName();
							Intent pickPhotoIntent = PhotoSelectionTools
									.getPhotoPickIntent(mCurrentPhotoFileName);
							startActivityForResult(pickPhotoIntent,
									REQUEST_AVTAR_PICK_PHOTO_CROP);
							break;
						case 1:
							mCurrentPhotoFileName = PhotoSelectionTools
									.generateTempPhotoFileName();
							Intent takePhotoIntent = PhotoSelectionTools
									.getTakePhotoIntent(mCurrentPhotoFileName);
							startActivityForResult(takePhotoIntent,
									REQUEST_AVTAR_TAKEN_PHOTO);
							break;
						default:
							break;
						}
					}
				})
				.setNegativeButton(
						getResources().getString(R.string.common_btn_back),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, leaving needUpdatePhoto as it was.
		if (resultCode == RESULT_OK) {
			Intent intent = null;
			switch (requestCode) {
			case REQUEST_AVTAR_TAKEN_PHOTO:
				// A capture is not shown yet: it is sent to crop under the same file name, and
				// needUpdatePhoto is already set at this step.
				intent = PhotoSelectionTools.getCropPhotoIntent(this,
						mCurrentPhotoFileName);
				startActivityForResult(intent, REQUEST_AVTAR_TAKEN_PHOTO_CROP);
				needUpdatePhoto = true;
				break;
			case REQUEST_AVTAR_TAKEN_PHOTO_CROP:				
				// Both crop results turn the same temp file name into a path and load it into the
				// avatar view through a new image tag.
				String path = PhotoSelectionTools
						.pathForNewCameraPhoto(mCurrentPhotoFileName);
				ImageTag tag = imageTagFactory.build(path, this);
				mPhotoView.setTag(tag);				
				imageManager.getLoader().load(mPhotoView);
				needUpdatePhoto = true;
				break;
			case REQUEST_AVTAR_PICK_PHOTO_CROP:
				String pickpath = PhotoSelectionTools
						.pathForNewCameraPhoto(mCurrentPhotoFileName);
				ImageTag tag1 = imageTagFactory.build(pickpath, this);
				mPhotoView.setTag(tag1);
				imageManager.getLoader().load(mPhotoView);
				needUpdatePhoto = true;
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
