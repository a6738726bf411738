/*
 * Lets the user create a group from a name and an introduction, with an optional avatar taken by
 * camera or picked from the album and then cropped. selectAvatar offers both sources, and
 * startCamera and startAlbums launch CropHelper intents configured by the shared mCropParams.
 * onPhotoCropped hands the cropped file to upload, which first fetches an image signature and then
 * uploads the file, storing the returned FileBean on groupBean. newGroup validates the two text
 * fields and copies them into that same groupBean before sending it, so an avatar uploaded earlier
 * is part of the create request. isCreatting keeps a second create request from starting while one
 * is pending.
 */
package cn.selvoto.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.selvoto.R;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.BasePicturePickerActivity;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.GroupBean;
import cn.selvoto.bean.SignatureBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.widget.PicturePickerDialog;

import com.alibaba.fastjson.JSON;
import com.squareup.picasso.Picasso;

import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;

public class NewGroupActivity extends BasePicturePickerActivity {

    private ImageView iv_avatar;
    private EditText et_name;
    private EditText et_intro;
    /**
     * One instance for the activity's lifetime, filled from two places: upload sets the avatar and
     * newGroup sets the name and description, so values from an earlier failed attempt are still
     * present on a retry.
     */
    private GroupBean groupBean = new GroupBean();
    /**
     * Set just before the create request and cleared in both of its callbacks; while it is true,
     * another tap on create sends no second request.
     */
    private boolean isCreatting = false;



    @Override
    public void setTag() {
        TAG = NewGroupActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_group);

        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        et_name = (EditText) findViewById(R.id.et_name);
        et_intro = (EditText) findViewById(R.id.et_intro);

    }


    /**
     * Takes a View so it can act as a click handler; each choice in the picker dialog is routed to
     * startCamera or startAlbums.
     */
    public void selectAvatar(View view){
        dialogUtil.showPicturePickerDialog(new PicturePickerDialog.PicturePickerCallBack() {
            @Override
            public void onPhotoClick() {
                startCamera();
            }

            @Override
            public void onAlbumClick() {
                startAlbums();
            }
        });

    }

    public void newGroup(View view){
        // Both fields are checked before anything is written into groupBean, so an empty name or
        // introduction shows a toast and returns with no request; TextUtils.isEmpty only rejects
        // zero-length text, so text made only of spaces passes.
        if(TextUtils.isEmpty(et_name.getText().toString())){
            ToastUtil.toast(NewGroupActivity.this,"群名称不能为空");
            return;
        }
        if(TextUtils.isEmpty(et_intro.getText().toString())){
            ToastUtil.toast(NewGroupActivity.this,"群介绍不能为空");
            return;
        }

        groupBean.setName(et_name.getText().toString());
        groupBean.setDescription(et_intro.getText().toString());
        dialogUtil.showProgressDialog("正在创建群组...");
        if(!isCreatting){
            isCreatting = true;
            // The callbacks run when the request ends; success closes the screen, and failure
            // keeps it open so the user can retry with the same groupBean.
            DaoUtil.getInstance().groupsDao.createGroup(groupBean, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    isCreatting = false;
                    dialogUtil.dismissProgressDialog();
                    ToastUtil.toast(NewGroupActivity.this,"创建群组成功");
                    finish();
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    isCreatting = false;
                    dialogUtil.dismissProgressDialog();
                    ToastUtil.toast(NewGroupActivity.this,msg);
                }
            });
        }

    }


    /**
     * Shared by both picture sources and returned from getCropParams, so the camera output
     * location and the crop settings are the same object the crop callbacks use.
     */
    CropParams mCropParams = new CropParams();

    // 启动相机函数
    public void startCamera() {
        //选择图片和拍照的共同调用方法
        Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
        // The camera writes its photo to mCropParams.uri, the same location the album path clears
        // first.
        startActivityForResult(intent, CropHelper.REQUEST_CAMERA);

    }
    // 启动相册函数
    public void startAlbums() {
        // Clears any file already cached at the crop location, so an image from an earlier crop is
        // not picked up again.
        CropHelper.clearCachedCropFile(mCropParams.uri);

        Intent intent = CropHelper.buildCropFromGalleryIntent(mCropParams);
        startActivityForResult(intent, CropHelper.REQUEST_CROP);

    }


    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // The uri's path is used as a local file path for the upload.
        upload(uri.getPath());
    }

    /**
     * Cancelling leaves the current avatar and groupBean unchanged.
     */
    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String message) {
        ToastUtil.toast(this,"裁切失败");
    }

    /**
     * Runs in two steps, a signature request and then the file upload with that signature; every
     * way out, whether an empty signature, a failed request, or an upload success or failure,
     * dismisses the progress dialog.
     */
    private void upload(final String absolutePath){
        dialogUtil.showProgressDialog("正在上传群头像...");

        DaoUtil.getInstance().upyunDao.getImageSignature(new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                // An empty response body is treated as failure even though the request itself
                // succeeded.
                if(TextUtils.isEmpty(content)){
                    dialogUtil.dismissProgressDialog();
                    ToastUtil.toast(NewGroupActivity.this,"群头像上传失败");
                }else{
                    // The parsed signature and the local path are passed together to the file
                    // upload.
                    SignatureBean signatureBean = JSON.parseObject(content,SignatureBean.class);
                    DaoUtil.getInstance().fileDao.uoload(signatureBean,absolutePath,new BaseDao.DaoResult() {
                        @Override
                        public void onSuccess(String content) {
                            dialogUtil.dismissProgressDialog();
                            if(TextUtils.isEmpty(content)){
                                ToastUtil.toast(NewGroupActivity.this,"群头像上传失败");
                            }else{
                                FileBean fileBean = JSON.parseObject(content,FileBean. class);
                                // If the body parses to null, the dialog has already been
                                // dismissed and nothing changes, with no message shown.
                                if (fileBean!=null){
                                    groupBean.setAvatar(fileBean);
                                    // The thumbnail address is built from a fixed host, the
                                    // uploaded file's path and a thumbnail suffix, and the image
                                    // is shown in the avatar view.
                                    Picasso.with(NewGroupActivity.this).load("http://space.example"+fileBean.getPath()+"!thumb.avatar").into(iv_avatar);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {
                            dialogUtil.dismissProgressDialog();
                            ToastUtil.toast(NewGroupActivity.this,"群头像上传失败");
                        }
                    });

                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                dialogUtil.dismissProgressDialog();
                ToastUtil.toast(NewGroupActivity.this,"头像上传失败");
            }
        });

    }
}
