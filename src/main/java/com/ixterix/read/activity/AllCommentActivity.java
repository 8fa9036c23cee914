/*
 * Shows a book's header details and its full comment list, and lets the user like or report a
 * comment. onCreate reads the stored access token and the book id, shows a loading dialog and
 * wires up the views. onResume then runs both network fetches, so the screen reloads each time it
 * comes back to the foreground, for example after CommentActivity. The book-detail callback fills
 * the header and dismisses the dialog, while the comment callback refills a list that the adapter
 * holds by reference. The static accessToken and commentId carry adapter taps through to the like
 * and report requests.
 */
package com.ixterix.read.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixterix.read.App;
import com.ixterix.read.R;
import com.ixterix.read.bean.BookCommentBean;
import com.ixterix.read.model.bean.BookDetailBean;
import com.ixterix.read.utils.FastBlurUtil;
import com.ixterix.read.utils.OkHttpUrls;
import com.ixterix.read.utils.SystemBarUtils;
import com.ixterix.read.utils.ToastUtils;
import com.ixterix.read.weight.ExpandableTextView;
import com.ixterix.read.weight.LoadingDialog;
import com.ixterix.read.widget.RoundImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 所有评论
 */

public class AllCommentActivity extends Activity {

	private ImageView mBack;
	private ImageView mBlurImg;
	private ImageView mBookcover;
	private ImageView mInput;
	private TextView mBookname, mBookauthor, mBooknumber, mBooktype;
	private RecyclerView mrecyl;
	private BookReviewAdapter adapter;
	/**
	 * Filled by getAllComment and handed to the adapter by reference, so clearing or adding here
	 * changes what the adapter shows.
	 */
	private List<BookCommentBean> getList = new ArrayList<>();
	private SharedPreferences spf;
	/**
	 * Static so the static report() can read them; whichever assignment to commentId came last,
	 * from a tap or from the list loop, decides which comment a like or report targets.
	 */
	private static String accessToken, commentId;
	private String bookId, bookName;
	private LoadingDialog dialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemBarUtils.transparentStatusBar(this);
		setContentView(R.layout.activity_all_comment);
		spf = getSharedPreferences("xers", Context.MODE_PRIVATE);
		// With no stored token the literal text "null" is used, and it goes into every request as
		// is.
		accessToken = spf.getString("accessToken", "null");
		bookId = getIntent().getStringExtra("bookId");

		// Stays up until a getData success callback dismisses it; setOnOutSide is given true
		// before it is shown.
		dialog = new LoadingDialog(this);
		dialog.setOnOutSide(true);
		dialog.show();

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Both calls are asynchronous and independent, so their callbacks can finish in either
		// order.
		getData();
		getAllComment();
	}

	private void initView() {
		mBack = findViewById(R.id.all_comment_img_back);
		mBlurImg = findViewById(R.id.all_comment_blurimg);
		mBookcover = findViewById(R.id.all_comment_cover_img);
		mInput = findViewById(R.id.all_comment_input);
		mBookname = findViewById(R.id.all_comment_book_name);
		mBookauthor = findViewById(R.id.all_comment_book_author);
		mBooknumber = findViewById(R.id.all_comment_book_number);
		mBooktype = findViewById(R.id.all_comment_book_type);
		mrecyl = findViewById(R.id.all_comment_recyl);

		// Opens the comment editor for the same book; on return, onResume reloads the list.
		mInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent cmtIntent = new Intent(AllCommentActivity.this, CommentActivity.class);
				cmtIntent.putExtra("bookId", bookId);
				startActivity(cmtIntent);
			}
		});

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 所有评论列表
		mrecyl.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
		mrecyl.setNestedScrollingEnabled(false);
		// The adapter callbacks pass only a position, and the activity maps it through getList to
		// a comment id, so both must refer to the same list.
		adapter = new BookReviewAdapter(this);
		adapter.setOnItemLikeListener(new BookReviewAdapter.onItemLikeListener() {//点赞
			@Override
			public void onLikeClick(int position) {
				// The tapped comment's id is stored first because save() reads it from the static
				// field rather than taking a parameter.
				commentId = getList.get(position).getId();
				save();
				adapter.notifyDataSetChanged();
			}
		});

		adapter.setOnItemMoreListener(new BookReviewAdapter.onItemMoreListener() {
			@Override
			public void onMoreClick(int position) {
				// Only records the targeted comment; the adapter then shows the report popup,
				// whose report() call sends this id.
				commentId = getList.get(position).getId();
				adapter.notifyDataSetChanged();
			}
		});
		mrecyl.setAdapter(adapter);
	}

	/**
	 * 获取书籍详情
	 */
	private void getData() {
		// Requests the book detail with the book id in the path and the token as a query
		// parameter; the callback parses the data object and fills the header.
		OkHttpUrls.getAsync("https://m.api.reader.example/mobile/book/detail/" + bookId + "?accessToken=" + accessToken, new OkHttpUrls.DataCallBack() {
			@Override
			public void requestFailure(Request request, IOException e) {
				Log.d("TAG", "" + e);
			}

			@Override
			public void requestSuccess(String result) throws Exception {
				Log.d("TAG", "书籍详情==" + result);
				JSONObject jsonObject = new JSONObject(result);
				// Only code "200" fills the header; any other code just dismisses the dialog, and
				// a response with no code also shows errorMsg.
				if (jsonObject.has("code")) {
					String code = jsonObject.getString("code");
					if ("200".equals(code)) {
						String data = jsonObject.getString("data");
						JSONObject obj = new JSONObject(data);
						// This local bookId shadows the field and holds the server's value only
						// for the detail bean.
						String bookId = obj.getString("bookId");
						obj.getString("channel");
						String wordCount = obj.getString("wordCount");
						obj.getString("category");
						String categoryStr = obj.getString("categoryStr");
						bookName = obj.getString("name");
						String author = obj.getString("author");

						String bookPic = obj.getString("bookPic");
						String introduce = obj.getString("introduce");
						obj.getString("tags");//标签
						String recent = obj.getString("recent");
						String over = obj.getString("over");
						obj.getString("charge");
						String updatedAt = obj.getString("updatedAt");

						String number;
						// Counts of five digits or more drop their last four digits and get 万
						// appended: "123456" becomes "12万", while "9999" stays as is. Digits are
						// cut, not rounded, so "19999" gives "1万".
						if (wordCount.length() >= 5) {
							number = wordCount.substring(0, wordCount.length() - 4);
							Log.d("TAG", "number==" + number);
							number += "万";
						} else {
							number = wordCount;
						}

						BookDetailBean bookDetailbean = new BookDetailBean();
						bookDetailbean.set_id(bookId);
						bookDetailbean.setAuthor(author);
						bookDetailbean.setCover(bookPic);
						bookDetailbean.setTitle(bookName);
						bookDetailbean.setUpdated(updatedAt);
						bookDetailbean.setLastChapter(recent);//最后更新
						bookDetailbean.setHasCp(true);
						bookDetailbean.setLongIntro(introduce);
						bookDetailbean.setLatelyFollower(124816);//读者人数
						bookDetailbean.setRetentionRatio("61.69");
						bookDetailbean.setChaptersCount(628);

						// The sharp cover loads through Glide; the blurred background is built on
						// a separate thread below.
						Glide.with(AllCommentActivity.this).load(bookPic).into(mBookcover);

						final String finalNumber = number;
						// GetUrlBitmap is given the cover URL and 10 and runs on a worker thread;
						// its result and all the header text are then applied on the UI thread
						// through App.runOnUIThread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								final Bitmap blurBitmap = FastBlurUtil.GetUrlBitmap(bookPic, 10);
								App.runOnUIThread(new Runnable() {
									@Override
									public void run() {
										mBlurImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
										mBlurImg.setImageBitmap(blurBitmap);
										mBookname.setText(bookName);
										mBookauthor.setText(author);
										// An over value of "0" shows the book as ongoing (连载); any
										// other value shows it as finished (完结).
										if ("0".equals(over)) {
											mBooknumber.setText("连载 · " + finalNumber + "字");
										} else {
											mBooknumber.setText("完结 · " + finalNumber + "字");
										}
										mBooktype.setText(categoryStr);
									}
								});
							}
						}).start();
						// The dialog closes while the blur thread may still be running, so the
						// header can fill in after it is gone.
						dialog.dismiss();
					} else {
						dialog.dismiss();
					}
				} else {
					dialog.dismiss();
					ToastUtils.show(jsonObject.getString("errorMsg"));
				}
			}
		});
	}

	/**
	 * 所有评论
	 */
	private void getAllComment() {
		// Requests up to 100 comments for this book in a single page with sortType 2.
		OkHttpUrls.getAsync("https://m.api.reader.example/mobile/auth/comment/list?accessToken=" + accessToken + "&bookId=" + bookId + "&sortType=2&pageSize=100", new OkHttpUrls.DataCallBack() {
			@Override
			public void requestFailure(Request request, IOException e) {
				Log.d("TAG", "全部评论失败-->" + e);
			}

			@Override
			public void requestSuccess(String result) throws Exception {
				Log.d("TAG", "全部评论成功-->" + result);
				JSONObject jsonObject = new JSONObject(result);
				// A response without data shows errorMsg; with data but an empty content array
				// nothing changes, so the comments already shown stay.
				if (jsonObject.has("data")) {
					String data = jsonObject.getString("data");
					JSONObject object = new JSONObject(data);

					String content = object.getString("content");
					JSONArray jsonArray = new JSONArray(content);
					if (jsonArray.length() > 0) {
						// Cleared only once a non-empty array is confirmed, so a reload that
						// returns no comments leaves the old list on screen.
						getList.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object1 = jsonArray.getJSONObject(i);
							String id = object1.getString("id");
							String nickName = object1.getString("nickName");
							String headImgurl = object1.getString("headImgurl");
							String status = object1.getString("status");
							object1.getString("bookId");
							String bookName = object1.getString("bookName");
							String score = object1.getString("score");
							String liked = object1.getString("liked");
							String isLiked = object1.getString("isLiked");
							String content1 = object1.getString("content");
							String createdAtStr = object1.getString("createdAtStr");


							// Each pass overwrites commentId, so after the loop it holds the last
							// comment's id until a like or more tap replaces it.
							commentId = id;

							BookCommentBean bookCommentBean = new BookCommentBean();
							bookCommentBean.setId(id);
							bookCommentBean.setNickName(nickName);
							bookCommentBean.setBookName(bookName);
							bookCommentBean.setContent(content1);
							bookCommentBean.setCreatedAtStr(createdAtStr);
							bookCommentBean.setHeadImgurl(headImgurl);
							bookCommentBean.setIsLiked(isLiked);
							bookCommentBean.setLiked(liked);
							bookCommentBean.setScore(score);
							bookCommentBean.setStatus(status);
							getList.add(bookCommentBean);
						}
						// After the first load the adapter already holds getList itself, so this
						// passes the same reference again and refreshes.
						adapter.upDate(getList);
						adapter.notifyDataSetChanged();
					}
				} else {
					ToastUtils.show(jsonObject.getString("errorMsg"));
				}
			}
		});
	}

	/**
	 * 点赞
	 */
	private void save() {
		// Sends whatever commentId holds at call time, so callers must set it first.
		Map<String, String> params = new HashMap<>();
		params.put("commentId", commentId);
		params.put("accessToken", accessToken);
		OkHttpUrls.postAsync("https://m.api.reader.example/mobile/auth/comment/like/save", params, new OkHttpUrls.DataCallBack() {
			@Override
			public void requestFailure(Request request, IOException e) {
				Log.d("TAG", "点赞失败" + e);
			}

			@Override
			public void requestSuccess(String result) throws Exception {
				Log.d("TAG", "点赞成功---》" + result);
				JSONObject jsonObject = new JSONObject(result);
				if ("200".equals(jsonObject.optString("code"))) {
					// Re-fetches the list so the like state and count come from the server. Any
					// other answer shows errorMsg.
					getAllComment();
					ToastUtils.show("点赞成功");
				} else {
					ToastUtils.show(jsonObject.getString("errorMsg"));
				}
			}
		});
	}

	/**
	 * 举报
	 */
	public static void report() {
		// Static so the adapter's popup can call it without an activity reference; it reads the
		// shared commentId and accessToken, which the more tap sets just before.
		Map<String, String> params = new HashMap<>();
		params.put("commentId", commentId);
		params.put("accessToken", accessToken);
		OkHttpUrls.postAsync("https://m.api.reader.example/mobile/auth/comment/tipoff", params, new OkHttpUrls.DataCallBack() {
			@Override
			public void requestFailure(Request request, IOException e) {
				Log.d("TAG", "举报失败" + e);
			}

			@Override
			public void requestSuccess(String result) throws Exception {
				Log.d("TAG", "举报成功---》" + result);
				JSONObject jsonObject = new JSONObject(result);
				// Success only shows a toast; the list is not reloaded after a report.
				if ("200".equals(jsonObject.optString("code"))) {
					ToastUtils.show("举报成功");
				} else {
					ToastUtils.show(jsonObject.getString("errorMsg"));
				}
			}
		});
	}

	/**
	 * 所有评论adapter
	 */
	static class BookReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		/**
		 * Replaced by the activity's getList in upDate, after which both names refer to one list.
		 */
		private List<BookCommentBean> otherList = new ArrayList<>();
		private onItemLikeListener mOnItemLikeListener;
		private onItemMoreListener mOnItemMoreListener;
		/**
		 * Created on the first more tap and reused for later taps.
		 */
		private PopupWindow mPop;
		private Context context;

		public BookReviewAdapter(Context context) {
			this.context = context;
		}

		public interface OnItemClickListener {

			void onItemClick(View view);  //点击的回调

			void onItemLongClick(View view, int position, BookCommentBean bookBean);  //长按的回调


		}

		private OnItemClickListener onItemClickListener;


		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_review, parent, false);
			return new OtherViewHolder(mView);
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


			// onCreateViewHolder only creates OtherViewHolder, so this check always passes here.
			if (holder instanceof OtherViewHolder) {

				///其他评论
				String name = otherList.get(position).getNickName();
				// An empty name or the text "null" shows a blank name.
				if (!"".equals(name) && !"null".equals(name)) {
					((OtherViewHolder) holder).tv_name.setText(name);
				} else {
					((OtherViewHolder) holder).tv_name.setText("");
				}

				((OtherViewHolder) holder).tv_introduce.setText(otherList.get(position).getContent());

				((OtherViewHolder) holder).tv_time.setText(otherList.get(position).getCreatedAtStr());//时间

				final String score = otherList.get(position).getScore();

				String isLike = otherList.get(position).getIsLiked();

				// "0" means not liked: the outline icon shows, and a tap passes the position to
				// the activity, which sends the like. Any other value shows the filled icon and
				// makes the button not clickable.
				if ("0".equals(isLike)) {
					((OtherViewHolder) holder).image_praise.setImageResource(R.drawable.praise_false);
					((OtherViewHolder) holder).image_praise.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mOnItemLikeListener.onLikeClick(position);
						}
					});
				} else {
					((OtherViewHolder) holder).image_praise.setImageResource(R.drawable.praise_true);
					((OtherViewHolder) holder).image_praise.setClickable(false);//设置点赞按钮不可点击
				}

				((OtherViewHolder) holder).tv_number.setText(otherList.get(position).getLiked());//点赞数

				// Score is halved for the rating bar, so "7" gives 3.5. An empty score or the
				// text "null" shows no stars.
				float f = TextUtils.isEmpty(score) || "null".equals(score) ? 0 : (Float.parseFloat(score)) / 2;
				((OtherViewHolder) holder).mRating.setRating(f);

				// An empty or "null" avatar URL falls back to the bundled default head image.
				String headImg = otherList.get(position).getHeadImgurl();
				if (!"".equals(headImg) && !"null".equals(headImg)) {
					Glide.with(context).load(headImg).asBitmap().into(((OtherViewHolder) holder).image_head);
				} else {
					Glide.with(context).load(R.drawable.head_imp).asBitmap().into(((OtherViewHolder) holder).image_head);
				}

				((OtherViewHolder) holder).mMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Runs before the popup appears, so commentId already names this comment
						// when report() is picked.
						mOnItemMoreListener.onMoreClick(position);

						// A fresh content view with its own report listener is inflated on every
						// tap.
						final View contentView = LayoutInflater.from(context).inflate(R.layout.pop_report, null);
						TextView report_tv = contentView.findViewById(R.id.report_tv);
						report_tv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								report();
								mPop.dismiss();
							}
						});

						//初始化PopupWindow
						if (mPop == null) {
							// Focusable and sized to its content; created only while mPop is still
							// null.
							mPop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
							mPop.setBackgroundDrawable(new ColorDrawable());//这个不能少，不然点击屏幕不会关闭这个窗口
						}

						View view = ((OtherViewHolder) holder).mMore;
						// Above Android 7.0 (N) the popup goes to absolute screen coordinates
						// taken from the more button, 20 px right of its left edge and 50 px above
						// its bottom edge; older versions anchor it below the button, moved 40 px
						// left and 30 px up.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
							int[] location = new int[2];
							view.getLocationOnScreen(location);
							int x = location[0];
							int y = location[1];
							mPop.showAtLocation(view, Gravity.NO_GRAVITY, x + 20, y + ((OtherViewHolder) holder).mMore.getHeight() - 50);
						} else {
							mPop.showAsDropDown(view, -40, -30);
						}
					}
				});
			}

		}


		public void setOnItemMoreListener(onItemMoreListener listener) {
			this.mOnItemMoreListener = listener;
		}

		public void setOnItemLikeListener(onItemLikeListener listener) {
			this.mOnItemLikeListener = listener;
		}

		@Override
		public int getItemCount() {
			// Counts the list the adapter currently refers to, which after upDate is the
			// activity's getList.
			return otherList.size();
		}

		//条目声明
		public class OtherViewHolder extends RecyclerView.ViewHolder {
			public RoundImageView image_head;
			public TextView tv_name;
			public TextView tv_time;
			public ExpandableTextView tv_introduce;//其他评论的内容
			public ImageView image_praise;//赞的图片
			public ImageView mMore;
			public TextView tv_number;//赞的数字
			public RatingBar mRating;
			public RelativeLayout report;


			/**
			 * Looks up each child view once per holder, so binding does not search the layout
			 * again.
			 */
			public OtherViewHolder(View itemView) {
				super(itemView);

				//其他评论
				image_praise = itemView.findViewById(R.id.item_bookreview_praise_img);
				mMore = itemView.findViewById(R.id.item_comment_more);
				image_head = itemView.findViewById(R.id.user_head_img);
				mRating = itemView.findViewById(R.id.book_ratingBar);
				tv_name = itemView.findViewById(R.id.user_name_tv);
				tv_time = itemView.findViewById(R.id.before_tv);
				tv_introduce = itemView.findViewById(R.id.item_book_review_etv);
				tv_number = itemView.findViewById(R.id.praise_number_tv);
				report = itemView.findViewById(R.id.pop_report_ly);

			}
		}

		public interface onItemLikeListener {
			void onLikeClick(int position);
		}

		public interface onItemMoreListener {
			void onMoreClick(int position);
		}


		//添加数据
		public void addData(List<BookCommentBean> list) {
			// Appends to the current list; after upDate this also grows the activity's getList.
			otherList.addAll(list);
			notifyDataSetChanged();

		}

		public void upDate(List<BookCommentBean> list) {
			// Keeps the reference instead of copying, so later changes to the passed list appear
			// on the next refresh.
			this.otherList = list;
			notifyDataSetChanged();
		}

		//清空
		public void clearData() {
			// When the list came from upDate, this also empties the activity's getList.
			otherList.clear();
			notifyDataSetChanged();
		}

		public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
			this.onItemClickListener = onItemClickListener;
		}

	}
}
