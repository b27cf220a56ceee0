/*
 * Lets a user add a new fuel card, or edit or delete an existing one, depending on whether an
 * OilCardBean arrives in the launching intent. Save validates the space-stripped card and phone
 * digits and rejects numbers already in the passed list. It then queries the card's details from
 * the server, and the confirm dialog built from that answer sends an add or edit request whose
 * result bean goes back through setResult before the page finishes. Delete sends a broadcast
 * instead of a result. Four boolean flags, each set before a request and cleared in its callbacks,
 * stop repeated taps from sending duplicate requests, and editType decides both the back-press
 * prompt and which request the confirm button sends.
 */
package com.calbedor.plugin.oilcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorType;
import com.calbedor.plugin.oilcard.R;
import com.calbedor.plugin.oilcard.bean.AddOilCardResultBean;
import com.calbedor.plugin.oilcard.bean.OilCardBean;
import com.calbedor.plugin.oilcard.bean.OilCardInfoBean;
import com.calbedor.plugin.oilcard.bean.OilCardResultBean;
import com.calbedor.plugin.oilcard.constant.OilCardUMSContants;
import com.calbedor.plugin.oilcard.servant.AddOilCardServant;
import com.calbedor.plugin.oilcard.servant.DeleteOilCardServant;
import com.calbedor.plugin.oilcard.servant.EditOilCardServant;
import com.calbedor.plugin.oilcard.servant.QueryOilCardInfoServant;
import com.calbedor.plugin.oilcard.util.OilCardConstant;
import com.calbedor.plugin.oilcard.util.StringFormatUtil;
import com.calbedor.plugin.oilcard.view.GroupNumberEditText;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AddOilCardActivity extends BaseActivity implements OnClickListener{
	
	/**
	 * Card being edited, read from the intent in initView; null means add mode. Its card id feeds
	 * the edit and delete requests, and its card and phone numbers are the baseline that
	 * isEditData compares against.
	 */
	private OilCardBean data = null;
	private GroupNumberEditText et_cardnum;
	private GroupNumberEditText et_phone;
	private View vNavigation = null;
	
	private QueryOilCardInfoServant queryOilCardInfoServant = null;
	private EditOilCardServant editOilCardServant = null;
	private AddOilCardServant addOilCardServant = null;
	private DeleteOilCardServant deleteOilCardServant = null;

	/**
	 * Space-stripped digits from the last save tap; queryOilCardInfo and editOilCardInfo rewrite
	 * them.
	 */
	private String cardnum;
	private String phonenum;
	/**
	 * Read at the end of onCreate; the confirm button in showCardInfoDialog sends nothing while it
	 * is null.
	 */
	private User user;
	
	/**
	 * Set in initView from whether data is present; the two constants only need to differ from
	 * each other.
	 */
	private int editType = DIALOG_ADD;
	private final static int DIALOG_ADD = 17;
	private final static int DIALOG_EDIT = 18;
	
	@SuppressWarnings("unused")
	private AHErrorLayout errorlayout;
	private AHCustomDialog customDialog = null;
	private AHCustomDialog deleteDialog = null;
	/**
	 * Card numbers passed in by the caller; save rejects a card number found in this list.
	 */
	private ArrayList<String> cardnums;
	
	/**
	 * In-flight guards: each is set true right before its request starts and cleared in both the
	 * data and failure callbacks, or on the no-network path, so taps made during a request are
	 * ignored.
	 */
	private boolean addOilCardRequesting = false;
	private boolean editOilCardRequesting = false;
	private boolean checkOilCardInfoRequesting = false;
	private boolean deleteOilCardRequesting = false;
	/**
	 * Static join point describing execution of onCreate, built once in the static initializer so
	 * onCreate only has to pair it with this instance and the bundle.
	 */
	private static JoinPoint.StaticPart onCreateJp = null;
	private static void initJoinPoints(){
		Factory factory = new Factory("AddOilCardActivity.java", AddOilCardActivity.class);
		onCreateJp = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.calbedor.plugin.oilcard.activity.AddOilCardActivity", "android.os.Bundle", "savedInstanceState","", "void"), 83);
	}
	
	static {
		initJoinPoints();
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The join point goes to VisitPathTracer before super.onCreate, so the visit is recorded
        // ahead of any base-class setup.
        final JoinPoint jp = Factory.makeJP(onCreateJp, this, this, savedInstanceState); 
        VisitPathTracer.aspectOf().onActivityCreateBefore(jp);
        super.onCreate(savedInstanceState);
		setContentView(R.layout.addoilcard_layout);
		// initView must run before initPvParam because initView is what reads data from the
		// intent; in the other order every page view would be logged as add.
		initView();
		initPvParam();
		user = UserHelper.getUser(); 
	}

	private void initPvParam() {
		UmsParams mPvParams = new UmsParams();
		mPvParams.put(OilCardUMSContants.USER_ID,String.valueOf(UmsAnalytics.getUserId()),1);
		// Type 2 marks the edit page and type 1 the add page.
		if (data!=null) {
			mPvParams.put(OilCardUMSContants.TYPE_ID,"2", 2);
		}else {
			mPvParams.put(OilCardUMSContants.TYPE_ID,"1", 2);
		}
		this.mPvParams = mPvParams;
		setPvLabel(OilCardUMSContants.ADD_ONLINE_OIL_PAGE);
	}

	private void initView() {
		TextView mBackTextView = (TextView) findViewById(R.id.common_top_nav_back);				//返回按钮
		TextView mRightTextView = (TextView) findViewById(R.id.common_top_nav_right_txt);		//删除
		mBackTextView.setOnClickListener(this);
		TextView mTitleTextView = (TextView) findViewById(R.id.common_top_nav_center_title);	//标题textview
		vNavigation = findViewById(R.id.oil_card_apply_top_divideline);
		// Mode is decided here: a parcelable card extra means edit, and its absence means add.
		data = getIntent().getParcelableExtra(OilCardConstant.OILCARD_DATA);
		cardnums= getIntent().getStringArrayListExtra(OilCardConstant.OILCARD_CARDNUMS);
		
		Button btn_save = (Button)findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		
		et_cardnum = (GroupNumberEditText)findViewById(R.id.et_cardnum);
		et_cardnum.setHintTextColor(getResources().getColor(R.color.color06));
		et_cardnum.setGroupSize(4);
		// The field counts digits only, so 19 digits fit, shown as "1234 5678 9012 3456 789". Save
		// asks for at least 16.
		et_cardnum.setMaxLength(19);
		et_phone = (GroupNumberEditText)findViewById(R.id.et_phone);
		et_phone.setHintTextColor(getResources().getColor(R.color.color06));
		et_phone.setGroupSize(4);
		// The limit counts digits only, so an 11-digit number fits, shown as "1380 0138 000". Only
		// the minimum length is checked on save.
		et_phone.setMaxLength(11);
		
		// Edit mode only: the right-hand nav text becomes a delete button, and its click listener
		// is registered only here, so the delete branch of onClick runs only when data is set.
		if(data != null){
			editType = DIALOG_EDIT;
			mTitleTextView.setText("编辑油卡");
			mRightTextView.setText("删除");
			mRightTextView.setTextColor(getResources().getColor(R.color.color25));
			mRightTextView.setOnClickListener(this);
			if(!TextUtils.isEmpty(data.getCardnum())){
				et_cardnum.setText(data.getCardnum());
			}
			if(!TextUtils.isEmpty(data.getPhonenum())){
				et_phone.setText(data.getPhonenum());
			}
		}else{
			editType = DIALOG_ADD;
			mTitleTextView.setText("添加油卡");
		}
	}

	public void onSkinChangedActivity() {
	}
	
	/**
	 * Asks whether to leave with unsaved input; confirm posts type 2 and finishes, while cancel
	 * posts type 1 and stays on the page.
	 */
	private void showSaveDataDialog(){
		AHCustomDialog.showOKAndCancelDialog(this,
				"", "信息未保存，确认退出?",
				"确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						postDialogClickPv(OilCardConstant.ADD_ONLINE_OIL_PAGE_UVSAVED_CLICK, "2");
						finish();
					}
				}, "取消", new OnClickListener() {

					@Override
					public void onClick(View v) {
						postDialogClickPv(OilCardConstant.ADD_ONLINE_OIL_PAGE_UVSAVED_CLICK, "1");
					}
				});
	}
	

	/**
	 * Back never finishes directly; showSaveTips decides whether to prompt first.
	 */
	@Override
	public void onBackPressed() {
		showSaveTips();
	}

	private void showSaveTips() {
		// Add mode leaves at once only when both fields are empty; a single typed character in
		// either field brings up the prompt.
		if(editType == DIALOG_ADD){
			if(TextUtils.isEmpty(et_cardnum.getText().toString())
					&& TextUtils.isEmpty(et_phone.getText().toString())){
				finish();
			}else{
				showSaveDataDialog();
			}
		}else if(editType == DIALOG_EDIT){
			// Edit mode prompts only when a field differs from the loaded card.
			if(isEditData()){
				showSaveDataDialog();
			}else{
				finish();
			}
		}
	}

	/**
	 * Compares each field with its spaces removed, so the grouping spaces the input view inserts
	 * never count as a change; for example, a field showing "1380 0138 000" matches a stored
	 * "13800138000". Returns false when there is no card.
	 */
	private boolean isEditData() {
		if(data != null){
			if(!StringFormatUtil.removeAllSpace(et_cardnum.getText().toString()).equals(data.getCardnum()) || 
					!StringFormatUtil.removeAllSpace(et_phone.getText().toString()).equals(data.getPhonenum())){
				return true;
			}
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
        	case R.id.common_top_nav_back:
        		showSaveTips();
        		break;
			case R.id.common_top_nav_right_txt:
				// Both ids are captured now, so the dialog's confirm handler sends the values as
				// they were when delete was tapped.
				final String cardId = data.getCardid();
				final String userId = String.valueOf(user.getUserId());
				deleteDialog = AHCustomDialog.showOKAndCancelDialog(this, "", "您确认删除该油卡？",
						"确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// A second confirm tap while a delete is pending is dropped.
								if(!deleteOilCardRequesting){
									deleteOilCardRequesting = true;
									deleteOilCard(userId,cardId);
								}
							}
						}, "取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
				break;
			case R.id.btn_save://校验输入后查询油卡信息，查询成功后弹框确认
				cardnum = StringFormatUtil.removeAllSpace(et_cardnum.getText().toString());
				phonenum = StringFormatUtil.removeAllSpace(et_phone.getText().toString());
				boolean isCardnumvalied = true;
				boolean isPhonenumValied = true;
				// Both-short is checked first so a single combined toast is shown instead of two
				// separate ones. Lengths count digits only, without the group spaces the field inserts.
				if(cardnum.length()<16 && phonenum.length()<11){
					AHCustomToast.makeText(getApplicationContext(), "请输入正确的油卡号，手机号码", Toast.LENGTH_SHORT).show();
					isCardnumvalied = false;
					isPhonenumValied = false;
				}else{
					// Empty is checked before short so that each field gets the more specific
					// message; for example, a 16-digit card with a 7-digit phone passes the card
					// checks and shows only the phone message.
					if(TextUtils.isEmpty(cardnum)){
						AHCustomToast.makeText(getApplicationContext(), "请输入油卡号", Toast.LENGTH_SHORT).show();
						isCardnumvalied = false;
					}else if(cardnum.length()<16){
						AHCustomToast.makeText(getApplicationContext(), "请输入正确的油卡号", Toast.LENGTH_SHORT).show();
						isCardnumvalied = false;
					}
					if(TextUtils.isEmpty(phonenum)){
						AHCustomToast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
						isPhonenumValied = false;
					}
					else if(phonenum.length()<11){
						AHCustomToast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
						isPhonenumValied = false;
					}
				}
				// The duplicate check runs even when a length check has already failed, so it can
				// add a second toast.
				if(cardnums != null && cardnums.contains(StringFormatUtil.removeAllSpace(cardnum))){
					isCardnumvalied = false;
					AHCustomToast.makeText(getApplicationContext(), "该卡号已存在", Toast.LENGTH_SHORT).show();
				}
				// The save event is posted and the query started only when both fields pass and no
				// query is pending. The flag is set before the call because queryOilCardInfo
				// clears it on every path.
				if(isCardnumvalied && isPhonenumValied){
					if(!checkOilCardInfoRequesting){
						postSaveBtnClickPv();
						checkOilCardInfoRequesting = true;
						queryOilCardInfo(cardnum,phonenum);
					}
				}
				break;
		}
	}

	private void deleteOilCard(String uid, final String cardid) {
		deleteOilCardServant = new DeleteOilCardServant();
		// On return code 0, listeners are told by broadcast, carrying the deleted id and whether
		// it was the default card, rather than by setResult. A nonzero code shows the server's
		// message and keeps the page open.
		deleteOilCardServant.getDataList(uid, cardid, new ResponseListener<OilCardResultBean>() {
			@Override
			public void onReceiveData(final OilCardResultBean t, final EDataFrom from,
					final Object tag) {
				deleteOilCardRequesting = false;
				if (t != null){
					if(t.getReturncode() == 0){
						postDeleteClickPv();
						Intent it = new Intent(OilCardConstant.OILCARD_DELETE_ACTION);
						it.putExtra(OilCardConstant.OILCARD_TODELETE_ID,cardid);
						it.putExtra(OilCardConstant.OILCARD_TODELETE_ISDEFAULT,data.isDefault_card());
						sendBroadcast(it);
						AHCustomToast.makeText(getApplicationContext(), "删除油卡成功", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						if(!isFinishing()){
							AHCustomToast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					
				}
			}
			@Override
			public void onFailure(final AHError error, final Object tag) {
				super.onFailure(error, tag);
				deleteOilCardRequesting = false;
				if (!isFinishing()) {
					// Failures with an empty message show nothing.
					if (!TextUtils.isEmpty(error.errorMsg)) {
						AHCustomToast.makeText(getApplicationContext(), error.errorMsg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Shows the server's view of the card for confirmation. The confirm button sends the card and
	 * phone numbers from this server answer, not the typed ones, together with the holder name it
	 * returned.
	 */
	private void showCardInfoDialog(final OilCardBean cardInfo) {
		if(cardInfo == null) return ;
		// A second query answer that arrives while the dialog is up is ignored rather than
		// stacking another dialog.
		if (customDialog != null && customDialog.isShowing()) {
			return;
		}
		customDialog = new AHCustomDialog(AddOilCardActivity.this);
		View contentView = LayoutInflater.from(AddOilCardActivity.this).inflate(R.layout.oilcard_info, null);
		TextView tv_cardnum = (TextView) contentView.findViewById(R.id.tv_cardnum);
		TextView tv_person = (TextView) contentView.findViewById(R.id.tv_person);
		TextView tv_phone = (TextView) contentView.findViewById(R.id.tv_phone);
		TextView leftBtn = (TextView)contentView.findViewById(R.id.leftBtn);
		TextView rightBtn = (TextView)contentView.findViewById(R.id.rightBtn);
		
		if(!TextUtils.isEmpty(cardInfo.getCardnum())){
			tv_cardnum.setText(StringFormatUtil.formatNumberGroup(cardInfo.getCardnum(),4));
		}
		// The person line joins address and name with one space, so address "X" and name "Y" give
		// "X Y". With no address it is just the name, and with neither it is empty.
		StringBuffer infoSB = new StringBuffer("");
		if(!TextUtils.isEmpty(cardInfo.getAddress())){
			infoSB.append(cardInfo.getAddress()).append(" ");
		}
		if(!TextUtils.isEmpty(cardInfo.getName())){
			infoSB.append(cardInfo.getName());
		}
		tv_person.setText(infoSB.toString());
		if(!TextUtils.isEmpty(cardInfo.getPhonenum())){
			tv_phone.setText(StringFormatUtil.formatNumberGroup(cardInfo.getPhonenum(),4));
		}
		
		OnClickListener okClickListener = new OnClickListener() {
			@Override
			public void onClick(final View v) {
				if(user != null){
					// editType picks the request: add in add mode, otherwise edit using the loaded
					// card's id.
					if(editType == DIALOG_ADD){
						if(!addOilCardRequesting){
							addOilCardRequesting = true;
							addOilCardServant(cardInfo.getCardnum(),cardInfo.getName(),cardInfo.getPhonenum(),String.valueOf(user.getUserId()));
						}
					}else{
						if(!editOilCardRequesting){
							editOilCardRequesting = true;
							editOilCardInfo(cardInfo.getCardnum(),cardInfo.getName(),data.getCardid(),cardInfo.getPhonenum(),String.valueOf(user.getUserId()));
						}
					}
				}
			}
		};
		OnClickListener cancleClickListener = new OnClickListener() {
			@Override
			public void onClick(final View v) {
				postDialogClickPv(OilCardConstant.ADD_ONLINE_OIL_PAGE_ACK_CLICK, "1");
			    customDialog.dismiss();
			}
		};
		leftBtn.setOnClickListener(cancleClickListener);
		rightBtn.setOnClickListener(okClickListener);
		
		customDialog.setContentView(contentView);
		customDialog.show();
	}

	/**
	 * On return code 0 with a result, the new card bean goes back to the caller as RESULT_OK and
	 * the page closes. A nonzero code shows a fixed failure toast and leaves the dialog open for
	 * another try, and code 0 with no result only clears the flag.
	 */
	private void addOilCardServant(String cardnum, String name, String phone, String uid) {
		addOilCardServant = new AddOilCardServant();
		addOilCardServant.getRequestParams(cardnum, name, phone, uid, new ResponseListener<AddOilCardResultBean>() {
					@Override
					public void onReceiveData(final AddOilCardResultBean t,
							final EDataFrom from, final Object tag) {
						addOilCardRequesting = false;
						if (t != null){
							if(t.getReturncode() == 0){
								if(t.getResult() != null){
									postDialogClickPv(OilCardConstant.ADD_ONLINE_OIL_PAGE_ACK_CLICK, "2");
									Intent it = new Intent();
									it.putExtra(OilCardConstant.OILCARD_DATA,t.getResult());
									setResult(RESULT_OK,it);
									if(customDialog != null){
										customDialog.dismiss();
									}
									finish();
								}
							}else{
								if(!isFinishing()){
									AHCustomToast.makeText(getApplicationContext(), "添加油卡失败", Toast.LENGTH_SHORT).show();
								}
							}
							addOilCardServant = null;
						}
					}
			@Override
			public void onFailure(final AHError error, final Object tag) {
				super.onFailure(error, tag);
				addOilCardRequesting = false;
				// The confirm dialog closes on any failure, so the user starts again from save.
				customDialog.dismiss();
				if (!isFinishing()) {
					if (!TextUtils.isEmpty(error.errorMsg)) {
						AHCustomToast.makeText(getApplicationContext(), error.errorMsg, Toast.LENGTH_SHORT).show();
						addOilCardServant = null;
					}
				}
			}
		});
	}
	
	/**
	 * Same flow as add, but it checks the network first and closes the confirm dialog after any
	 * received answer, success or not, so an error toast shows over the form.
	 */
	private void editOilCardInfo(String cardnumStr, String name,
			String cardid, String phonenumStr, String userid) {
		// The values are kept in the fields without spaces, as queryOilCardInfo keeps them.
		cardnum = StringFormatUtil.removeAllSpace(cardnumStr);
		phonenum = StringFormatUtil.removeAllSpace(phonenumStr);
		if (!NetUtil.CheckNetState()) {
			editOilCardRequesting = false;
			AHCustomToast.makeText(getApplicationContext(), "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
		}else{
			editOilCardServant = new EditOilCardServant();
			editOilCardServant.getRequestParams(cardnum, name, cardid, phonenum, userid, new ResponseListener<AddOilCardResultBean>() {
				@Override
				public void onReceiveData(final AddOilCardResultBean t, final EDataFrom from,
						final Object tag) {
					editOilCardRequesting = false;
					if(t != null){
						if(t.getReturncode() == 0){
							if(t.getResult() != null){
								if(!isFinishing()){
									Intent it = new Intent();
									it.putExtra(OilCardConstant.OILCARD_DATA,t.getResult());
									setResult(RESULT_OK,it);
									finish();
								}
							}
						}else{
							if(!isFinishing()){
								AHCustomToast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
						
					}
					if(customDialog != null){
						customDialog.dismiss();
					}
				}
				@Override
				public void onFailure(final AHError error, final Object tag) {
					super.onFailure(error, tag);
					editOilCardRequesting = false;
					// Transport-level error types share one network toast; any other error shows
					// its own message.
					if(error.errorType == EErrorType.NET_NATIVE_NETWORK_ERROR
							|| error.errorType == EErrorType.NET_SERVER_ERROR
							|| error.errorType == EErrorType.NET_UNKNOWN_ERROR
							|| error.errorType == EErrorType.NET_NATIVE_TIMEOUT_ERROR){
						if(!isFinishing()){
							AHCustomToast.makeText(getApplicationContext(), "当前网络不可用,请检查网络设置", Toast.LENGTH_SHORT).show();
						}
					}else{
						if(!isFinishing()){
							AHCustomToast.makeText(getApplicationContext(), error.errorMsg, Toast.LENGTH_SHORT).show();
						}
					}
			    }
			});
		}
		
	}
	
	private void queryOilCardInfo(String cardnumStr, String phonenumStr) {
		cardnum = StringFormatUtil.removeAllSpace(cardnumStr);
		phonenum = StringFormatUtil.removeAllSpace(phonenumStr);
		// No request goes out in this branch, so the in-flight flag is cleared here and save can be
		// tapped again.
		if (!NetUtil.CheckNetState()) {
			checkOilCardInfoRequesting = false;
			AHCustomToast.makeText(getApplicationContext(), "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
		}else{
			queryOilCardInfoServant = new QueryOilCardInfoServant();
			// A code 0 answer carrying a card opens the confirm dialog; a nonzero code shows the
			// server message so the user can correct the input and tap save again.
			queryOilCardInfoServant.getDataList(cardnum, phonenum, new ResponseListener<OilCardInfoBean>() {
				@Override
				public void onReceiveData(final OilCardInfoBean t, final EDataFrom from,
						final Object tag) {
					checkOilCardInfoRequesting = false;
					if(t != null){
						if(t.getReturncode() == 0){
							if(t.getResult() != null){
								if(!isFinishing()){
									showCardInfoDialog(t.getResult());
								}
							}
						}else{
							if(!isFinishing()){
								AHCustomToast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
						
					}
				}
				@Override
				public void onFailure(final AHError error, final Object tag) {
					super.onFailure(error, tag);
					checkOilCardInfoRequesting = false;
					if(error.errorType == EErrorType.NET_NATIVE_NETWORK_ERROR
							|| error.errorType == EErrorType.NET_SERVER_ERROR
							|| error.errorType == EErrorType.NET_UNKNOWN_ERROR
							|| error.errorType == EErrorType.NET_NATIVE_TIMEOUT_ERROR){
						if(!isFinishing()){
							AHCustomToast.makeText(getApplicationContext(), "当前网络不可用,请检查网络设置", Toast.LENGTH_SHORT).show();
						}
					}else{
						if(!isFinishing()){
							AHCustomToast.makeText(getApplicationContext(), error.errorMsg, Toast.LENGTH_SHORT).show();
						}
					}
			    }
			});
		}
		
	}
	/**
	 * Posted only after a successful delete.
	 */
	private void postDeleteClickPv() {
		UmsParams mParams = new UmsParams();
		mParams.put(OilCardUMSContants.USER_ID, String.valueOf(UmsAnalytics
                .getUserId()), 1);
		UmsAnalytics.postEventWithParams(OilCardConstant.MY_OIL_PAGE_DELETE_CLICK, mParams);
	}
	
	private void postSaveBtnClickPv() {
		UmsParams mParams = new UmsParams();
		mParams.put(OilCardUMSContants.USER_ID, String.valueOf(UmsAnalytics
                .getUserId()), 1);
		UmsAnalytics.postEventWithParams(OilCardConstant.ADD_ONLINE_OIL_PAGE_SAVE_CLICK, mParams);
	}
	
	/**
	 * Shared by both dialogs: pvid names the dialog and typeid the button, which the callers here
	 * set to 1 for cancel and 2 for confirm.
	 */
	private void postDialogClickPv(String pvid, String typeid) {
		UmsParams mParams = new UmsParams();
		mParams.put(OilCardUMSContants.USER_ID, String.valueOf(UmsAnalytics
                .getUserId()), 1);
		mParams.put(OilCardUMSContants.TYPE_ID, typeid, 2);
		UmsAnalytics.postEventWithParams(pvid, mParams);
	}
	
	/**
	 * Retry dialog whose cancel button closes the page; nothing is shown once the activity is
	 * finishing.
	 */
	private void showErrorTip(String message, OnClickListener okClickListener) {
		if (!isFinishing()) {
			AHCustomDialog.showOKAndCancelDialog(this,
					"提示", message,
					"重试", okClickListener, "取消", new OnClickListener() {
						@Override
						public void onClick(final View v) {
						    finish();
						}
					});
		}
	}
}
