/*
 * Runs the settings screen, where each row opens another activity, dials the service number,
 * checks for a new version, or closes the screen. On every resume it reads the installed
 * versionName and versionCode and shows the name. It then asks the server for the latest version
 * and colours the text red when the server's version_id is higher, grey otherwise. The notice
 * badge shows while the NEW_BROADCAST_DELIVERY preference is true; opening the notice page sets it
 * false, so the badge hides on the next resume. A manual update check compares the same numbers,
 * then either says the app is current or hands the download URL and description to
 * UpdateVersionManager.
 */
package com.android.cd.didiexpress.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.ResponseHandler.RequestListenerWithObject;
import com.android.cd.didiexpress.user.apis.SharedPreferenceConstant;
import com.android.cd.didiexpress.user.common.DialogFactory;
import com.android.cd.didiexpress.user.common.UpdateVersionManager;
import com.android.cd.didiexpress.user.object.Version;
import com.android.cd.didiexpress.user.view.GeneralDialog;
import com.umeng.analytics.MobclickAgent;

public class SettingsActivity extends Activity implements OnClickListener
{
	private View mSettingNotice, mSettingUpdateContainer, mSettingContactContainer;
	private ImageView mSettingNoticeImg;
	private TextView mSettingPassword, mSettingOfflineMap, mSettingFeedback, mSettingUserMan, mSettingContactNumber, mSettingUpdateVersion;
	private Button mSettingUserCancel;
	/**
	 * Shown until onResume reads the real versionName, and kept as "0.0" if the package lookup
	 * fails.
	 */
	private String mCurrentVersion = "0.0";
	/**
	 * The installed versionCode, compared with the server's version_id; it is 0 until onResume
	 * fills it.
	 */
	private int mVersionCode;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_settings );
		setActionbar();
		mSettingNotice = findViewById( R.id.settings_notice );
		mSettingPassword = (TextView) findViewById( R.id.settings_password );
		mSettingOfflineMap = (TextView) findViewById( R.id.settings_map );
		mSettingFeedback = (TextView) findViewById( R.id.settings_feekback );
		mSettingUserMan = (TextView) findViewById( R.id.settings_user_man );
		mSettingContactNumber = (TextView) findViewById( R.id.settings_contact_number );
		mSettingUpdateVersion = (TextView) findViewById( R.id.settings_update_version );
		mSettingUpdateContainer = findViewById( R.id.settings_update_container );
		mSettingContactContainer = findViewById( R.id.settings_contact_container );
		mSettingUserCancel = (Button) findViewById( R.id.settings_cancel );
		mSettingNoticeImg = (ImageView) findViewById( R.id.main_tab_setting_ind );

		mSettingNotice.setOnClickListener( this );
		mSettingPassword.setOnClickListener( this );
		mSettingOfflineMap.setOnClickListener( this );
		mSettingFeedback.setOnClickListener( this );
		mSettingUserMan.setOnClickListener( this );
		mSettingContactNumber.setOnClickListener( this );
		mSettingUpdateVersion.setOnClickListener( this );
		mSettingUpdateContainer.setOnClickListener( this );
		mSettingContactContainer.setOnClickListener( this );
		mSettingUserCancel.setOnClickListener( this );
	}

	@Override
	public void onClick( View view )
	{
		switch ( view.getId() )
		{
			// 离线地图管理
			case R.id.settings_map:
			{
				Intent intent = new Intent( this, OfflineMapManageActivity.class );
				startActivity( intent );

				break;
			}
			// 公告
			case R.id.settings_notice:
			{
				SharedPreferences shareP = PreferenceManager.getDefaultSharedPreferences( this );
				// Clearing the flag before opening the notices means onResume hides the badge when
				// the user comes back; commit writes it synchronously.
				shareP.edit().putBoolean( SharedPreferenceConstant.NEW_BROADCAST_DELIVERY, false ).commit();
				Intent intent = new Intent( this, NoticeActivity.class );
				startActivity( intent );
				break;
			}
			// 修改密码
			case R.id.settings_password:
			{
				Intent intent = new Intent( this, ModifyPasswordActivity.class );
				startActivity( intent );
				break;
			}
			// 用户手册
			case R.id.settings_user_man:
			{
				Intent intent = new Intent( this, GuideActivity.class );
				intent.putExtra( "user_man", true );
				startActivity( intent );
				break;
			}
			// 提交反馈
			case R.id.settings_feekback:
			{
				Intent intent = new Intent();
				intent.setClass( this, FeedbackActivity.class );
				startActivity( intent );
				break;
			}
			// The row container and its number text both dial the same number; ACTION_CALL places
			// the call directly and needs the call-phone permission.
			case R.id.settings_contact_container:
			case R.id.settings_contact_number:
			{
				Intent callIntent = new Intent( Intent.ACTION_CALL, Uri.parse( "tel:" + getString( R.string.sevice_number ) ) );
				startActivity( callIntent );
				break;
			}
			case R.id.settings_update_container:
			case R.id.settings_update_version:
			{
				// The progress dialog is closed first in whichever callback answers.
				final Dialog progress = DialogFactory.createLoadingDialog( this );
				progress.show();
				DidiApis.doGetVersion( new RequestListenerWithObject<Version>() {

					@Override
					public void onSuccess( Version response )
					{
						progress.dismiss();
						// A null response closes the dialog and shows no message.
						if ( response != null )
						{
							PackageManager packageManager = SettingsActivity.this.getApplication().getPackageManager();
							PackageInfo packInfo = null;
							try
							{
								// versionCode is read fresh here instead of being taken from
								// mVersionCode.
								packInfo = packageManager.getPackageInfo( SettingsActivity.this.getApplication().getPackageName(), 0 );
								int version = packInfo.versionCode;
								// version_id must be a decimal integer string; an installed code
								// equal or higher counts as current (12 against "12"), while a
								// lower one opens the update dialog (11 against "12").
								if ( version >= Integer.parseInt( response.getVersion_id() ) )
								{
									final GeneralDialog dialog = DialogFactory.createGeneralDialog( SettingsActivity.this, "当前已是最新版本" );
									dialog.setLeftBtn( "确定", new OnClickListener() {

										@Override
										public void onClick( View v )
										{
											dialog.dismiss();
										}
									} );
									dialog.show();
								}
								else
								{
									UpdateVersionManager.showUpdateDialog( SettingsActivity.this, response.getAndroid_url(), response.getVersion_desc() );
								}
							}
							catch ( NameNotFoundException e )
							{
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure( String msg )
					{
						progress.dismiss();
						Toast.makeText( SettingsActivity.this, "获取版本信息失败", Toast.LENGTH_SHORT ).show();
					}
				} );

				break;
			}
			// 返回
			case R.id.settings_cancel:
			{
				finish();
				break;
			}
			default:
				break;
		}
	}

	private void setActionbar()
	{
		CustomActionBar actionbar = new CustomActionBar( this );
		actionbar.setDisplayHomeAsUpEnabled( true );
		actionbar.setActionBarTitle( R.string.title_settings );
		// The action bar's back arrow finishes the screen, just as the cancel button does.
		actionbar.setBackListener( new View.OnClickListener() {

			@Override
			public void onClick( View view )
			{
				SettingsActivity.this.finish();
			}
		} );
		actionbar.show();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd( this.getClass().getSimpleName() );
		MobclickAgent.onPause( this );
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart( this.getClass().getSimpleName() );
		MobclickAgent.onResume( this );
		// The version is read on every resume, so the shown name follows the installed package.
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		try
		{
			packInfo = packageManager.getPackageInfo( getPackageName(), 0 );
			mCurrentVersion = packInfo.versionName;
			mVersionCode = packInfo.versionCode;
		}
		catch ( NameNotFoundException e )
		{
			e.printStackTrace();
		}
		// The text is set before the network check, so the version name shows even if the request
		// fails.
		mSettingUpdateVersion.setText( mCurrentVersion );

		// 判断要不要显示新版本
		DidiApis.doGetVersion( new RequestListenerWithObject<Version>() {

			@Override
			public void onSuccess( Version response )
			{
				if ( response != null )
				{
					// For example, installed code 11 against version_id "12" turns the text red,
					// and 12 against "12" turns it grey.
					if ( mVersionCode < Integer.parseInt( response.getVersion_id() ) )
					{
						mSettingUpdateVersion.setTextColor( Color.rgb( 222, 51, 51 ) );
					}
					else
					{
						mSettingUpdateVersion.setTextColor( Color.rgb( 68, 68, 68 ) );
					}
				}
			}

			@Override
			public void onFailure( String msg )
			{
			}
		} );

		SharedPreferences shareP = PreferenceManager.getDefaultSharedPreferences( this );
		// The flag defaults to false, so the badge stays hidden until something sets
		// NEW_BROADCAST_DELIVERY true.
		if ( shareP.getBoolean( SharedPreferenceConstant.NEW_BROADCAST_DELIVERY, false ) )
		{
			mSettingNoticeImg.setVisibility( View.VISIBLE );
		}
		else
		{
			mSettingNoticeImg.setVisibility( View.GONE );
		}
	}
}
