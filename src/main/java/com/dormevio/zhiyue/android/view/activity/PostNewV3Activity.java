/*
 * Lets the user write a post with required text and an optional picture, choose which bound share
 * vendors (ids "11" and "12") receive it, and confirm saving a draft when leaving with unsaved
 * content. onCreate builds the picture dialog, sets the vendor icons in two passes (defaults, then
 * the draft's choices) and keeps a live character count. Vendor choices live in the targets field
 * as comma-terminated ids, which setVender adds to or removes from as icons are tapped. Leaving
 * goes through finish, which either closes at once or shows a save-draft dialog whose buttons call
 * the base finish directly.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.StringUtils;

/**
 * 添加文章
 */

public class PostNewV3Activity extends PostNewActivityBase implements
		FrameInterface_header_2btn {

	private TextView textLenView ;
	
	@Override
	public void btnActionHeaderLeft(View v) {
		finish();
	}
	@Override
	public void btnActionHeaderRight0(View v) {
		onPost();
	}
	
	@Override
	public void finish() {
		// The screen closes at once only when both the text and the picture path are blank; a null
		// imageInfo counts as no picture.
		if(!StringUtils.isNotBlank(textInput.getText().toString()) 
				&& !StringUtils.isNotBlank((imageInfo == null ? null : imageInfo.getPath())) ){
			super.finish();
		}else{
			// The dialog is rebuilt on every attempt to leave, replacing the previous one held in
			// saveDraftDialog.
			initSaveDraftDialog();
			
			if(menu.isMenuShowing()){
		    	menu.toggle();
		    }
			
			saveDraftDialog.show();
		}
	}

    private AlertDialog saveDraftDialog;
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The layout is set before super.onCreate so its views already exist while the base setup
		// runs.
		setContentView(R.layout.post_new_v3);
		
		super.onCreate(savedInstanceState);
		
		initSelectPictureDialog();
		
		textLenView = (TextView) findViewById(R.id.count_num);

		// The first pass, with null, marks each bound vendor as selected. A draft then gets a
		// second pass that deselects any vendor whose id is absent from the draft's saved targets.
		initShareTargets(null);
		
		if(postDraft != null){
			initShareTargets(postDraft.getTargets());
		}
		
		textInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Both callbacks write the same length, so the counter always shows the text's
				// current character count.
				resetInputCharCount(s.length());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				resetInputCharCount(s.length());
			}
		});
		
	}
	
	private void initShareTargets(String targets){
		
		// The cached vendor list is used when present; otherwise a local-only query is tried, and
		// a failure or a null result leaves the icons untouched.
		Vendors vendors = zhiyueModel.getVendors();
		
		if(vendors == null){
			
			try {
				vendors = zhiyueModel.queryVendors(ContentProviderTemplateMethod.ExcuteType.LOCAL);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(vendors == null){
				return;
			}
		}
		
		// Here the parameter targets is the draft's list, not the field that setVender edits. A
		// vendor is cancelled only when "11," is absent, so "12,11," keeps it selected.
		final Vender sinaVendor = vendors.getVendor("11");
		
		if(targets == null){
			
			setVender(sinaVendor, R.id.sns_sina, false);
		
		}else if(!targets.contains("11,")){
		
			setVender(sinaVendor, R.id.sns_sina, true);
		}
		
		final Vender txVendor = vendors.getVendor("12");
		
		if(targets == null){
			
			setVender(txVendor, R.id.sns_tengxun, false);
		
		}else if(!targets.contains("12,")){
		
			setVender(txVendor, R.id.sns_tengxun, true);
		}
	}
	
	private void setVender(final Vender vendor, final int imageViewResId, boolean cancel){
		
		ImageView imageVew = ((ImageView)findViewById(imageViewResId));
		
		final int imageResourceId = getImageResourceId(vendor, cancel);
		
		if(imageResourceId != -1){
			imageVew.setImageResource(imageResourceId);
		}
		
		// Each selected vendor appends its id plus a comma, so selecting 11 and then 12 gives
		// "11,12,".
		final String tobe = vendor.getId() + ",";
		
		// An unbound vendor is always treated as deselected, so its icon stays inactive and
		// tapping it only re-runs this branch.
		if(vendor.isBinded() && !cancel){
			
			imageVew.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					setVender(vendor, imageViewResId, true);
				}
			});
			
			// The contains check keeps a repeated selection from adding the id twice.
			if(!targets.contains(tobe)){
				targets = targets + tobe;
			}
			
		}else{
			
			imageVew.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					setVender(vendor, imageViewResId, false);
				}
			});
		
			// This removes every occurrence. replaceAll reads tobe as a regular expression, which
			// for digit ids plus a comma matches literally, so "11,12," with 11 cancelled becomes
			// "12,".
			targets = targets.replaceAll(tobe, "");
		}
	}
	
	private int getImageResourceId(Vender vendor, boolean cancel){
		
		String id = vendor.getId();
		
		if(id.equals("11")){ // 新浪微博
			
			return vendor.isBinded() && !cancel ? R.drawable.sns_sina_active : R.drawable.sns_sina;
		
		}else if(id.equals("12")){ //腾讯
			
			return vendor.isBinded() && !cancel ? R.drawable.sns_tengxun_active : R.drawable.sns_tengxun;
			
		}
		
		// A result of -1 makes setVender leave the current icon in place for any other vendor id.
		return -1;
	}
	
	private void resetInputCharCount(int count){
		
		textLenView.setText("" + count);
	}
	
	private AlertDialog selectPictureDialog ;
	
	public void btnSelectPicture(View v){
		
		selectPictureDialog.show();
	}
	
	/**
	 * On this screen the picture is optional and the text is required; setPictureMust ignores its
	 * argument, so isPictureMust stays false.
	 */
	@Override
	boolean isPictureMust() {
		return false;
	}
	@Override
	void setPictureMust(boolean isMust) {
	}
	@Override
	boolean isTextMust() {
		return true;
	}
	
	private void initSelectPictureDialog(){
		
		CharSequence[] items = {"拍照", "从相册中选"};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.btn_select_pic);
		
		builder.setItems(items, new DialogInterface.OnClickListener() {
			
			
			public void onClick(DialogInterface dialog, int item) {
				
				switch (item) {
				// Each choice starts its activity and then dismisses the dialog; a tap outside the
				// dialog also cancels it.
				case 0: // 拍照
					
					startCameraActivity();
					selectPictureDialog.dismiss();
					break;

				case 1: // 从相册中选
					
					startPhotoAlbumActivity();
					selectPictureDialog.dismiss();
					break;

				default:
					break;
				}
			}
		});
		
		selectPictureDialog = builder.create();
		
		selectPictureDialog.setCanceledOnTouchOutside(true);
	}
	
	private void initSaveDraftDialog() {
	
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setTitle(R.string.btn_save_draft)
		.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

				// Saving calls deliever(true) before closing. Both buttons call the base finish
				// directly, because this class's finish would show the dialog again while content
				// remains.
				deliever(true);
				PostNewV3Activity.super.finish();
				saveDraftDialog.dismiss();
			}
		})
		.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialogInterface, int i) {
				
				PostNewV3Activity.super.finish();
				saveDraftDialog.dismiss();
			}
		});


		saveDraftDialog = builder.create();
		saveDraftDialog.setCanceledOnTouchOutside(true);		

	}
}
