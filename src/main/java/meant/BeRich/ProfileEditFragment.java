/*
 * Lets the signed-in user change their display name and profile photo, and reshapes the host
 * activity's shared toolbar, tabs and ad while it is shown. onCreateView pins and expands the app
 * bar and hides the tabs and ad, saving the toolbar scroll flags and app bar position so that
 * onDetach can restore them. Tapping the thumbnail opens an image picker, and onActivityResult
 * crops the chosen image into selectedBitmap. The OK menu item runs uploadImages. It either
 * uploads that bitmap to Firebase Storage and passes the download URL to updateProfile, calls
 * updateProfile with no URL for a name-only change, or just goes back when nothing changed.
 */
package meant.BeRich;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import meant.BeRich.util.AppGlobals;

public class ProfileEditFragment extends Fragment implements FirebaseAuth.AuthStateListener {

    private TextInputEditText nicknameField;
    private ImageView thumbnailView;
    private MenuItem okMenuItem;
    /**
     * Stays null until a picked image decodes and crops successfully; uploadImages uses null to
     * mean "keep the current photo".
     */
    private Bitmap selectedBitmap;
    private View rootView;
    private AppBarLayout appBarLayout;
    /**
     * Taken in onCreateView before the app bar is expanded; onDetach passes it to expandToolbar as
     * the offset to return to.
     */
    private float savedAppBarY;
    /**
     * The toolbar's scroll flags from before this screen cleared them to 0; onDetach puts them
     * back.
     */
    private int savedScrollFlags;

    public ProfileEditFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment ProfileEditFragment.
     */
    public static ProfileEditFragment newInstance() {
        ProfileEditFragment fragment = new ProfileEditFragment();
        // An empty arguments bundle; nothing is read from it.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Moves the app bar by driving its behavior's top/bottom offset from `from` to `to`. If the
     * layout params carry no behavior, nothing happens.
     */
    public void expandToolbar(final int from, final int to) {
        final AppBarLayout.Behavior behavior =
                (AppBarLayout.Behavior)((CoordinatorLayout.LayoutParams)appBarLayout.getLayoutParams()).getBehavior();

        if (behavior != null) {
            final ValueAnimator valueAnimator = ValueAnimator.ofInt();
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame's offset is applied directly to the behavior, and requestLayout
                    // makes the app bar reposition to match it.
                    behavior.setTopAndBottomOffset((Integer)animation.getAnimatedValue());
                    appBarLayout.requestLayout();
                }
            });
            valueAnimator.setIntValues(from, to);
            // With zero duration the animator jumps straight to the end value, so in practice the
            // offset is set to `to` in one update rather than animated.
            valueAnimator.setDuration(0);
            valueAnimator.start();
        }
    }

    public String getUrlFromFirestore(String token) {
        // Keeps everything before the first "&token". If that marker is absent, indexOf returns -1
        // and substring(0, -1) throws StringIndexOutOfBoundsException.
        int i = token.indexOf("&token");

        return token.substring(0, i);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 103 is the request code that the thumbnail click passes to startActivityForResult; other
        // results are ignored.
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            try {
                InputStream in = getActivity().getContentResolver().openInputStream(data.getData());

                // The full-size image is decoded first. If decoding returns null, scaleCenterCrop
                // throws, the catch below logs it, and selectedBitmap is left null, so no photo
                // gets uploaded.
                selectedBitmap = BitmapFactory.decodeStream(in);
                in.close();

                // Only this 128x128 crop is uploaded later. The thumbnail is loaded separately by
                // Glide from the same Uri, so the preview does not depend on the crop.
                selectedBitmap = scaleCenterCrop(selectedBitmap, 128, 128);
                Glide.with(getActivity()).load(data.getData())
                        .apply(new RequestOptions().override(128).circleCrop()).into(thumbnailView);

            } catch (Exception err) {
                err.printStackTrace();
                Log.d("appdebug", "result Profile err"+err.getMessage());
            }
        }
    }

    @Override
    public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
        // Registered only between onResume and onPause, so a sign-out while this screen is in
        // front sends the user back out of it.
        if (firebaseAuth.getCurrentUser() == null) {
            // 로그아웃 상태이면 이전 화면으로 돌아간다
            (getActivity()).onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getActivity() != null && ((AppCompatActivity)getActivity()).getSupportActionBar() != null)
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        // 프로파일 뷰에서는 toolbar 스크롤을 고정하고 펼친다.
        appBarLayout = getActivity().findViewById(R.id.appbar);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams toolbarLayoutParams = (AppBarLayout.LayoutParams)toolbar.getLayoutParams();
        // Scroll flags of 0 stop the toolbar from scrolling away while editing; the old flags are
        // saved first so onDetach can restore them.
        savedScrollFlags = toolbarLayoutParams.getScrollFlags();
        toolbarLayoutParams.setScrollFlags(0);

        // The Y position is saved before setExpanded changes it, so onDetach can return the app
        // bar to where it was.
        savedAppBarY = appBarLayout.getY();
        appBarLayout.setExpanded(true, false);

        // 스크롤바에서 tab view를 보이지 않게 한다.
        getActivity().findViewById(R.id.tabs).setVisibility(View.GONE);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getActivity().setTitle(R.string.title_update_profile);


        thumbnailView = rootView.findViewById(R.id.thumbnail_profile);
        thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent();
                photoPickerIntent.setType("image/*");
                photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                // The result arrives in onActivityResult with this same request code, 103.
                startActivityForResult(photoPickerIntent, 103);

            }
        });

        nicknameField = rootView.findViewById(R.id.nickname);
        // Fills the form from the current Firebase user; this assumes someone is signed in when
        // the view is created.
        Glide.with(getActivity()).load(AppGlobals.firebaseAuth.getCurrentUser().getPhotoUrl())
                .apply(new RequestOptions().circleCrop()).into(thumbnailView);
        nicknameField.setText(AppGlobals.firebaseAuth.getCurrentUser().getDisplayName());

        // 광고를 보이지 않게 한다.
        AdView adView = getActivity().findViewById(R.id.ad_view);
        adView.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Undoes the changes made in onCreateView: tabs, scroll flags, title, app bar position, up
        // button and ad visibility.
        getActivity().findViewById(R.id.tabs).setVisibility(View.VISIBLE);

        // toolbar 모드
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams toolbarLayoutParams = (AppBarLayout.LayoutParams)toolbar.getLayoutParams();
        toolbarLayoutParams.setScrollFlags(savedScrollFlags);
        // The title comes back from the tab adapter's title for the page the shared view pager is
        // currently on.
        getActivity().setTitle(((MainTabFragment.TabPagerAdapter)AppGlobals.viewPager.getAdapter()).getTitle(AppGlobals.viewPager.getCurrentItem()));

        // Moves the app bar from its full height back to the Y position saved before it was
        // expanded.
        expandToolbar(appBarLayout.getHeight(), (int)savedAppBarY);

        // 플로팅 버튼을 복원
        ((FloatingActionButton)getActivity().findViewById(R.id.btn_floating)).hide();
        ((FloatingActionButton)getActivity().findViewById(R.id.btn_floating)).setImageResource(R.drawable.ic_delete_black_24dp);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // 광고를 보이게 한다.
        AdView adView = getActivity().findViewById(R.id.ad_view);
        adView.setVisibility(View.VISIBLE);

        // 키보드를 없앤다.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the nickname field's window token, so the keyboard opened for that field is closed
        // after the fragment leaves.
        imm.hideSoftInputFromWindow(nicknameField.getWindowToken(), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        switch (id) {
            case R.id.btn_ok:
                String newNickName = nicknameField.getText().toString().trim();
                // Trimming first means a name made only of spaces counts as empty and is rejected.
                if (newNickName.length() < 1) {
                    Snackbar.make(getView(), getString(R.string.msg_too_short_nickname), Snackbar.LENGTH_SHORT).show();
                } else {
                    // Disabling OK blocks a second submit while work is in progress; every failure
                    // path in uploadImages and updateProfile turns it back on.
                    okMenuItem.setEnabled(false);
                    uploadImages();
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppGlobals.firebaseAuth.removeAuthStateListener(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem item = menu.findItem(R.id.btn_editmode);
        item.setVisible(false);

        // Keeps a reference to the OK item so the upload and update code can enable or disable it
        // later.
        okMenuItem = menu.findItem(R.id.btn_ok);
        okMenuItem.setVisible(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppGlobals.firebaseAuth.addAuthStateListener(this);
    }

    /**
     * Scales the source so it fully covers newWidth by newHeight while keeping its aspect ratio,
     * then centres it so the overflow is cut off equally on both sides. For example, with a
     * 256x128 source and a 128x128 target, xScale is 0.5 and yScale is 1.0, so scale is 1.0. The
     * left edge is (128-256)/2 = -64, which keeps the middle 128 columns. The parameter order is
     * height first, then width.
     */
    public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        // Taking the larger factor guarantees that both scaled dimensions are at least the target
        // size, so no empty border is left.
        float scale = Math.max(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size given by the parameters
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;

        // The target rectangle for the new, scaled version of the source bitmap
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(dest);
        // The null source rect draws the whole bitmap into targetRect; anything outside dest's
        // bounds is clipped away.
        canvas.drawBitmap(source, null, targetRect, null);

        return dest;
    }

    /**
     * Sends the trimmed nickname and a photo URI to Firebase Auth. A null imageUrl keeps the
     * user's current photo URI.
     */
    public void updateProfile(String imageUrl) {
        AppGlobals.toggleLoading(true, -1);
        String newNickName = nicknameField.getText().toString().trim();
        Uri imageUri;

        if (imageUrl == null) {
            imageUri = AppGlobals.firebaseAuth.getCurrentUser().getPhotoUrl();
        } else {
            imageUri = Uri.parse(imageUrl);
        }

        UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                .setDisplayName(newNickName)
                .setPhotoUri(imageUri)
                .build();

        AppGlobals.firebaseAuth.getCurrentUser().updateProfile(profileUpdates)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // On success, the settings screen is refreshed with the updated user
                            // before this screen pops itself.
                            AppGlobals.toggleLoading(false, -1);
                            // 프로파일 정보를 갱신한다
                            AppGlobals.fragmentSetting.updateUI(AppGlobals.firebaseAuth.getCurrentUser());

                            (getActivity()).onBackPressed();
                        } else {
                            AppGlobals.toggleLoading(false, -1);
                            okMenuItem.setEnabled(true);
                            // The view may be gone by the time the callback runs, so the snackbar
                            // is shown only while the view still exists.
                            if (getView() != null)
                                Snackbar.make(getView(), getString(R.string.msg_error), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void uploadImages() {
        // selectedBitmap이 있으면 firebase storage에 uid 파일명으로 업로드 시작한다.
        if (selectedBitmap!=null) {
            AppGlobals.toggleLoading(true, -1, "프로필 이미지 업로드 중");
            okMenuItem.setEnabled(false);

            final StorageReference storageRef =
                    AppGlobals.firebaseStorage.getReference().child("images/profile/" + AppGlobals.firebaseAuth.getCurrentUser().getUid() + ".jpg");

            // Get the data from the bitmap as bytes
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG at quality 100 on the already cropped 128x128 bitmap.
            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data = baos.toByteArray();

            UploadTask uploadTask = storageRef.putBytes(data);

            // Observe state change events such as progress and pause
            uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                    // Only logs a percentage, for example 3000 of 12000 bytes gives 25.0.
                    double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                    System.out.println("Upload is " + progress + "% done");
                }
            }).addOnPausedListener(new OnPausedListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onPaused(UploadTask.TaskSnapshot taskSnapshot) {
                    System.out.println("Upload is paused");
                }
            });

            uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>(){
                @Override
                public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                    // Continue with the task to get the download URL
                    if (!task.isSuccessful()) {
                        // Rethrowing the upload failure makes the chained task fail, so the
                        // completion listener below takes its error branch.
                        throw task.getException();
                    }
                    return storageRef.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    // Loading is hidden here, and updateProfile turns it back on for the profile
                    // write.
                    AppGlobals.toggleLoading(false, -1);
                    if (task.isSuccessful()) {
                        Uri downloadUri = task.getResult();
                        updateProfile(downloadUri.toString());
                    } else {
                        okMenuItem.setEnabled(true);
                        if (getView() != null)
                            Snackbar.make(getView(), getString(R.string.msg_error), Snackbar.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // 닉네임이 변경되었다. 닉네임만 업데이트한다.
            if (!nicknameField.getText().toString().trim().equals(AppGlobals.firebaseAuth.getCurrentUser().getDisplayName()))
                updateProfile(null);
            // 아무것도 변경되지 않았다. 그냥 back한다.
            else
                (getActivity()).onBackPressed();
        }
    }



}
