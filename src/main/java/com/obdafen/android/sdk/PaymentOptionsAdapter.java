/*
 * Builds an expandable list of payment methods in which each group header is a payment group name
 * and each child is a complete entry form picked by that name: cash card, stored card, debit card,
 * net banking or credit card. Pickers fill their lists from the paymentOptions JSON, and the
 * user's choices are written into the PaymentSession singleton. On submit, a form calls
 * requestSurcharge, which signs the session values with computeSecureHash and posts them with
 * Volley. The reply is kept in txnResponse and leads either straight to WebViewActivity or to
 * showOrderSummary first. Widget fields are rebound each time a child view is inflated, so
 * validators, pickers and builders always act on the most recently built form of each kind.
 */
package com.obdafen.android.sdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter backing the payment-method ExpandableListView; every child view it returns is a full
 * form, not a simple row, and all forms share the field state declared below.
 */
class PaymentOptionsAdapter extends BaseExpandableListAdapter {

	/**
	 * Last parsed surcharge reply, assigned in requestSurcharge's response listener and read by
	 * showOrderSummary; it is null until the first reply arrives.
	 */
	JSONObject txnResponse;

	private Context context;
	/**
	 * Group names are matched against fixed labels such as "Cash Card" and "Net Banking" after
	 * trimming, ignoring case, to choose which form getChildView builds.
	 */
	private List<String> paymentGroups; // List Items to show
	/**
	 * Every group name must be a key here, because getChild and getChildrenCount dereference the
	 * looked-up list without a null check.
	 */
	private HashMap<String, List<String>> paymentChildren; // child items of each payment group
	LayoutInflater inflater;
	/**
	 * JSON keys read from each option object in paymentOptions and from the "major" bank
	 * preference; pickers call getString on most of them, so a missing key throws and ends that
	 * picker's loop.
	 */
	private final String keyPaymentMethod = "paymentMethod";
	private final String keyPaymentMode = "paymentMode";
	private final String keySort = "sort";
	private final String keyCardBrand = "card_brand", keyCode = "code", keyLogo = "logo", keyEmi = "emi";
	/**
	 * Stored-card keys; loadStoredCards requires all of them on every stored card entry.
	 */
	private final String keyStoredCardName = "scard_name";
	private final String keyCvvFieldName = "cvv_field_name";
	private final String keyStoredCardId = "scard_id";
	private final String keyStoredCard = "scard";
	/**
	 * Object keyed by group name ("Net Banking", "Cash Card", "Credit Card", "Debit Card", "Stored
	 * Card"); each value maps entry ids to option objects, which the pickers walk in names()
	 * order.
	 */
	private JSONObject paymentOptions;
	/**
	 * Rebuilt from txnResponse through ResponseParser.toMap on every successful parse of a
	 * surcharge reply.
	 */
	Map<String, Object> responseMap;
	/**
	 * Reused across surcharge calls; put replaces the value of each existing key, so the hash
	 * always covers the values from the latest call.
	 */
	HashMap<String, String> requestParams = new HashMap<String, String>();
	/**
	 * Index of the major-bank radio last touched, taken from the tag that holds its position in
	 * the "major" JSON.
	 */
	private int selectedBankIndex = -1;
	String cardBrandText = "", cardNumberText = "", cardNameText = "", cardExpiryText = "", cardCvvText = "";
	/**
	 * Captured once at construction, so currentYear, the first year in both expiry spinners, stays
	 * fixed for the life of the adapter.
	 */
	Calendar calendar = Calendar.getInstance(Locale.getDefault());
	List<String> monthLabels = new ArrayList<String>();
	List<String> yearLabels = new ArrayList<String>();
	int currentYear = calendar.get(Calendar.YEAR);

	/**
	 * Entry 0 is a prompt, so a spinner position equals the month number, 1 for JAN through 12 for
	 * DEC; validators treat position 0 as "no month chosen", and the expiry builders format the
	 * position as MM.
	 */
	String[] monthNames = new String[] { "Month", "01 (JAN)", "02 (FEB)", "03 (MAR)", "04 (APR)", "05 (MAY)",
			"06 (JUN)", "07 (JUL)", "08 (AUG)", "09 (SEP)", "10 (OCT)", "11 (NOV)", "12 (DEC)" };

	/**
	 * Each picker clears and refills its item list and the matching names list, keeping them
	 * parallel by index with the dialog rows.
	 */
	ArrayList<String> netBankingNames = new ArrayList<String>(), selectedNames = new ArrayList<String>();
	ArrayList<GalleryItem> netBankingItems = new ArrayList<GalleryItem>();
	ArrayList<Object> objectItems = new ArrayList<Object>();
	ArrayList<String> creditNames = new ArrayList<String>();
	ArrayList<PaymentFields> creditCards = new ArrayList<PaymentFields>();
	ArrayList<String> countryNames = new ArrayList<String>();
	ArrayList<SimpleItem> countryItems = new ArrayList<SimpleItem>();
	ArrayList<String> cashCardNames = new ArrayList<String>();
	ArrayList<Product> cashCards = new ArrayList<Product>();
	ArrayList<String> storedCardNames = new ArrayList<String>();
	ArrayList<ParamHolder> storedCards = new ArrayList<ParamHolder>();
	ArrayList<String> debitCardNames = new ArrayList<String>();
	ArrayList<FeedItem> debitCards = new ArrayList<FeedItem>();
	/**
	 * Shared Volley image loader used for every NetworkImageView logo set by this adapter.
	 */
	com.android.volley.toolbox.ImageLoader imageLoader;

	// Net Banking
	NetworkImageView netBankingThumb;
	/**
	 * Net banking widgets are bound when the net banking child view is inflated;
	 * showNetBankingPicker and the major-bank touch listener write into them afterwards.
	 */
	EditText netBankingField;
	TextView netBankingPlaceholder;
	Button netBankingSubmit;
	GalleryItem netBankingItem;
	/**
	 * Replaced on every opening of the net banking picker.
	 */
	private GalleryAdapter netBankingAdapter;

	// Cash Card
	NetworkImageView cashCardThumbnail;
	/**
	 * Filled by the cash card picker; hasCashCardNumber treats any non-blank text as a selection.
	 */
	EditText cashCardField;
	TextView cashCardPlaceholder;
	Button cashCardPayButton;
	Product cashCardItem;
	private ItemListAdapter cashCardAdapter;

	// Credit Card
	NetworkImageView creditThumbnail;
	/**
	 * Four card-number boxes hold four-character chunks that creditCardNumber joins; the issuer
	 * name and address fields are only checked when the outside radio is selected.
	 */
	EditText creditCardTypeField, creditNameField, creditCvvField, creditCountryField, creditCardBox1, creditCardBox2,
			creditCardBox3, creditCardBox4, creditFirstNameField, creditMiddleNameField, creditLastNameField,
			creditAddressField, creditCityField, creditPostalCodeField;
	RadioGroup creditInsideOutsideGroup;
	RadioButton creditInsideRadio, creditOutsideRadio;
	RelativeLayout creditInsideLayout, creditOutsideLayout;
	Button creditPayButton;
	ImageView creditSampleCvvImage;
	/**
	 * Expiry spinners share monthLabels and yearLabels with the debit form, so building either
	 * form rebuilds the lists both use.
	 */
	Spinner creditExpiryMonth, creditExpiryYear, creditTitleSpinner;
	TextView creditCurrencyText;
	PaymentFields creditCardItem;
	private NetworkImageAdapter creditCardAdapter;
	/**
	 * Brand of the credit card last picked; it drives the CardValidator brand code and the
	 * four-digit CVV rule.
	 */
	String creditCardType;
	SimpleItem countryItem;
	private TitleListAdapter countryAdapter;
	/**
	 * Toggling this box writes "1" or "0" into the session's save-card flag.
	 */
	CheckBox creditSaveCheckBox;

	// Debit Card
	NetworkImageView debitThumbnail;
	/**
	 * Debit counterparts of the credit card fields, bound only when the debit child view is
	 * inflated.
	 */
	EditText debitCardTypeField, debitNameField, debitCvvField, debitCardBox1, debitCardBox2, debitCardBox3,
			debitCardBox4;
	Spinner debitExpiryMonth, debitExpiryYear;
	ImageView debitSampleCvvImage;
	Button debitPayButton;
	FeedItem debitCardItem;
	private ItemAdapter debitCardAdapter;
	/**
	 * Brand of the debit card last picked, used the same way as creditCardType.
	 */
	String debitCardType;
	/**
	 * debitExpiryCvvLayout holds the available/unavailable choice and debitCvvLayout holds the
	 * expiry and CVV inputs; the picker and the radios switch their visibility.
	 */
	RelativeLayout debitCvvLayout, debitExpiryCvvLayout;
	RadioGroup debitExpiryGroup;
	RadioButton debitAvailableRadio, debitUnavailableRadio;
	TextView debitCurrencyText;
	CheckBox debitSaveCheckBox;

	// Stored Card
	ParamHolder storedCardItem;

	// Major Banks
	RadioButton majorBankRadio;
	/**
	 * Each iteration of the major-bank loop in getChildView overwrites these, so after the loop
	 * they refer to the last bank built.
	 */
	View majorBankItemView;
	JSONObject majorBankJson;
	/**
	 * Read only by tableClickListener.
	 */
	TableLayout netBankingBanksTable;

	/**
	 * Resets the card form chosen by val: 0 clears credit fields, 1 clears debit fields, any other
	 * value does nothing; spinners go back to position 0, their prompt entry. It must only run
	 * after the matching child view was inflated, since the fields are dereferenced directly.
	 */
	private void clearFields(byte val) {
		switch (val) {
		case 0:
			// clear all credit card fields
			this.creditNameField.setText("");
			this.creditCardBox1.setText("");
			this.creditCardBox2.setText("");
			this.creditCardBox3.setText("");
			this.creditCardBox4.setText("");
			this.creditExpiryMonth.setSelection(0);
			this.creditExpiryYear.setSelection(0);
			this.creditCvvField.setText("");

			break;
		case 1:
			// clear all debit card fields
			this.debitNameField.setText("");
			this.debitCardBox1.setText("");
			this.debitCardBox2.setText("");
			this.debitCardBox3.setText("");
			this.debitCardBox4.setText("");
			this.debitExpiryMonth.setSelection(0);
			this.debitExpiryYear.setSelection(0);
			this.debitCvvField.setText("");
			break;
		}
	}

	/**
	 * Stores the group list, child map and options JSON as given, and gets the Volley image loader
	 * from RequestManager before any view is built.
	 */
	public PaymentOptionsAdapter(Context context, List<String> groups, HashMap<String, List<String>> children,
			JSONObject paymentOptions) {
		this.context = context;
		this.paymentGroups = groups;
		this.paymentChildren = children;
		this.paymentOptions = paymentOptions;
		this.imageLoader = RequestManager.initialize(this.context).getImageLoader();

	}

	/**
	 * Shows the charge breakdown from txnResponse (txnAmt, txnCharges, serviceTax, totalAmt) and
	 * saves totalAmt in the session as the amount to pay. If a key is missing, the JSONException
	 * is printed and later labels keep their layout text, and the total is not stored. Submitting
	 * continues to WebViewActivity only when the response has no "error" key.
	 */
	private void showOrderSummary() {

		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout txnLinearLayout;
		View layout = inflater.inflate(R.layout.adapter_customalert, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light));
		builder.setView(layout);
		builder.setCancelable(true);
		txnLinearLayout = (LinearLayout) layout.findViewById(R.id.ll_dynamic_view);
		Button submitButton = (Button) layout.findViewById(R.id.btn_submit);
		Button closeButton = (Button) layout.findViewById(R.id.btn_close);
		TextView orderAmount = (TextView) layout.findViewById(R.id.tv_order_amount);
		TextView serviceCharge = (TextView) layout.findViewById(R.id.tv_service_charge);
		TextView serviceTax = (TextView) layout.findViewById(R.id.tv_service_tax);
		TextView totalAmount = (TextView) layout.findViewById(R.id.tv_total_amount);

		try {
			orderAmount.setText(Html.fromHtml("Order Amount" + "&nbsp;" + txnResponse.getString("txnAmt") + ""));
			serviceCharge.setText(Html.fromHtml("Service Charges" + "&nbsp;" + txnResponse.getString("txnCharges") + ""));
			serviceTax.setText(Html.fromHtml("Service tax" + "&nbsp;" + txnResponse.getString("serviceTax") + ""));
			totalAmount.setText(Html.fromHtml("Total Amount" + "&nbsp" + "<b>" + txnResponse.getString("totalAmt") + "</b>"));
			// Stored before the dialog appears, so the web view flow can read the total even
			// though the user has not pressed submit yet.
			PaymentSession.getInstance().setTotalAmount(txnResponse.getString("totalAmt"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ArrayList<String> responseKey = new ArrayList<String>();
		responseKey.add("PaymentId");

		// The dialog is created and shown first; the button listeners are set right after on the
		// same thread, before any click can be handled.
		final AlertDialog dialog = builder.create();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();

		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View sd) {

				// A response with an "error" key only closes the dialog, logging the response when
				// debug mode is "1"; otherwise the session id is sent and the payment page opens.
				if (!txnResponse.has("error") && txnResponse != null) {

					dialog.dismiss();

					sendSid(PaymentSession.getInstance().getSessionId());

					Intent i = new Intent(context, WebViewActivity.class);
					context.startActivity(i);
				} else {
					dialog.dismiss();
					if (PaymentSession.getInstance().getDebugMode().equals("1"))
						Log.v("PAYMENT ERROR", txnResponse + "");
				}

			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View sd) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Maps a brand name, trimmed and ignoring case, to the byte code passed to
	 * CardValidator.isValidCard. For example " mastercard " gives 1 and "maestro" gives 8. A null
	 * or unmatched name returns the initial 0, the same code as VISA.
	 */
	private byte cardBrandCode(String cardBrand) {
		byte code = 0;

		if (cardBrand != null) {
			cardBrand = cardBrand.trim();
			if ("VISA".equalsIgnoreCase(cardBrand)) {
				code = 0;
			} else if ("MasterCard".equalsIgnoreCase(cardBrand)) {
				code = 1;
			} else if ("AmEx".equalsIgnoreCase(cardBrand)) {
				code = 2;
			} else if ("Diners Club".equalsIgnoreCase(cardBrand)) {
				code = 3;
			} else if ("".equalsIgnoreCase(cardBrand)) {
				code = 4;
			} else if ("".equalsIgnoreCase(cardBrand)) {
				code = 5;
			} else if ("".equalsIgnoreCase(cardBrand)) {
				code = 6;
			} else if ("JCB".equalsIgnoreCase(cardBrand)) {
				code = 7;
			} else if ("Maestro".equalsIgnoreCase(cardBrand)) {
				code = 8;
			} else if ("Rupay Kotak".equalsIgnoreCase(cardBrand)) {
				code = 9;
			}
		}
		return code;
	}

	/**
	 * Hides the keyboard opened by netBankingField so it does not cover the dialog. It then
	 * rebuilds netBankingItems from the "Net Banking" options and shows them in a list dialog. A
	 * JSONException ends the loop but keeps the items already parsed, and the dialog still opens
	 * with them.
	 */
	private void showNetBankingPicker() {

		InputMethodManager in = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		in.hideSoftInputFromWindow(netBankingField.getWindowToken(), 0);

		LayoutInflater inflater = LayoutInflater.from(context);
		try {
			JSONObject netObj = paymentOptions.getJSONObject("Net Banking");

			netBankingItems.clear();
			netBankingNames.clear();
			for (int i = 0; i < netObj.length(); i++) {
				// names() is called on every pass, and its order decides the row order in the
				// dialog and therefore which position maps to which item.
				JSONObject per = netObj.getJSONObject(netObj.names().getString(i));
				netBankingItem = new GalleryItem();

				netBankingItem.setTitle(per.getString(keyPaymentMethod));
				netBankingItem.setCardBrand(per.getString(keyCardBrand));
				netBankingItem.setCode(per.getString(keyCode));
				netBankingItem.setAuthor(per.getString(keyEmi));
				netBankingItem.setLink(per.getString(keyPaymentMode));
				// optString is used for the logo, so an option without a logo still loads instead
				// of aborting the loop.
				netBankingItem.setImageUrl(per.optString(keyLogo));

				netBankingItems.add(netBankingItem);
				netBankingNames.add(per.getString(keyPaymentMethod));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		View layout = inflater.inflate(R.layout.list_popup, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo));
		builder.setView(layout);
		builder.setCancelable(true);

		ListView listView = (ListView) layout.findViewById(R.id.lv_list);
		TextView header = (TextView) layout.findViewById(R.id.tv_listheader);
		header.setText("Net Banking");
		netBankingAdapter = new GalleryAdapter(context, netBankingItems);
		listView.setAdapter(netBankingAdapter);
		final AlertDialog dialog = builder.create();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		// Picking a row marks net banking as chosen: the submit button is enabled and shown in its
		// active colours, and the session gets payment type 0, method 3 and the bank's code as
		// payment option. isNetBankingSelected reads that enabled state.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				netBankingThumb.setImageUrl(netBankingItems.get(position).getImageUrl(), imageLoader);
				dialog.dismiss();
				netBankingField.setText(netBankingItems.get(position).getTitle());
				netBankingSubmit.setEnabled(true);
				netBankingSubmit.setBackgroundColor(context.getResources().getColor(R.color.btn_blue));
				netBankingSubmit.setTextColor(context.getResources().getColor(R.color.white));
				PaymentSession.getInstance().setPaymentType(0);
				PaymentSession.getInstance().setPaymentOption(netBankingItems.get(position).getCode());
				PaymentSession.getInstance().setPaymentMethod(3);

			}
		});
	}

	/**
	 * Refills storedCards from the "Stored Card" options, skipping the "is_storedCard_enabled"
	 * flag entry, which is not a card object. storedCardNames is cleared here but not refilled. It
	 * builds no views; getChildView's stored card branch calls it and renders the result.
	 */
	private void loadStoredCards() {
		LayoutInflater inflater = LayoutInflater.from(context);
		try {

			JSONObject storedCardObj = paymentOptions.getJSONObject("Stored Card");

			storedCards.clear();
			storedCardNames.clear();
			for (int i = 0; i < storedCardObj.length(); i++) {
				if (storedCardObj.names().getString(i).equalsIgnoreCase("is_storedCard_enabled")) {
					continue;
				}
				JSONObject per = storedCardObj.getJSONObject(storedCardObj.names().getString(i));
				storedCardItem = new ParamHolder();

				storedCardItem.setMaskedCardNumber(per.getString(keyStoredCard));
				storedCardItem.setImageUrl(per.getString(keyLogo));
				storedCardItem.setCardBrand(per.getString(keyCardBrand));
				storedCardItem.setStoredCardId(per.getString(keyStoredCardId));
				storedCardItem.setCardHolderName(per.getString(keyStoredCardName));
				storedCardItem.setCvvFieldName(per.getString(keyCvvFieldName));

				storedCards.add(storedCardItem);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Rebuilds cashCards from the "Cash Card" options and shows them in a list dialog. Because
	 * logo is read with getString, an option without a logo throws and stops the loop, leaving
	 * only the entries before it.
	 */
	private void showCashCardPicker() {

		LayoutInflater inflater = LayoutInflater.from(context);
		try {
			JSONObject cashcardObj = paymentOptions.getJSONObject("Cash Card");

			cashCards.clear();
			cashCardNames.clear();
			for (int i = 0; i < cashcardObj.length(); i++) {
				JSONObject per = cashcardObj.getJSONObject(cashcardObj.names().getString(i));
				cashCardItem = new Product();

				cashCardItem.setTitle(per.getString(keyPaymentMethod));
				cashCardItem.setImageUrl(per.getString(keyLogo));
				cashCardItem.setCardBrand(per.getString(keyCardBrand));
				cashCardItem.setCode(per.getString(keyCode));
				cashCardItem.setEmi(per.getString(keyEmi));
				cashCardItem.setPaymentMode(per.getString(keyPaymentMode));

				cashCards.add(cashCardItem);
				cashCardNames.add(per.getString(keyPaymentMethod));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		View layout = inflater.inflate(R.layout.list_popup, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo));
		builder.setView(layout);
		builder.setCancelable(true);
		TextView header = (TextView) layout.findViewById(R.id.tv_listheader);
		header.setText("Cash Card");
		ListView listView = (ListView) layout.findViewById(R.id.lv_list);
		cashCardAdapter = new ItemListAdapter(context, cashCards);
		listView.setAdapter(cashCardAdapter);
		final AlertDialog dialog = builder.create();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		// A selection fills the field that hasCashCardNumber checks, and sets session payment type
		// 0, method 4 and the card's code as payment option.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				cashCardThumbnail.setImageUrl(cashCards.get(position).getImageUrl(), imageLoader);
				dialog.dismiss();
				cashCardField.setText(cashCards.get(position).getTitle());
				PaymentSession.getInstance().setPaymentType(0);
				PaymentSession.getInstance().setPaymentOption(cashCards.get(position).getCode());
				PaymentSession.getInstance().setPaymentMethod(4);
			}
		});
	}

	/**
	 * Hides the keyboard, rebuilds creditCards from the "Credit Card" options and shows them in a
	 * dialog. show_issue_option is optional per entry, so its getter returns null when the key is
	 * absent.
	 */
	private void showCreditCardPicker() {

		LayoutInflater inflater = LayoutInflater.from(context);
		InputMethodManager in = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		in.hideSoftInputFromWindow(creditCardTypeField.getWindowToken(), 0);
		try {
			JSONObject creditcardObj = paymentOptions.getJSONObject("Credit Card");
			creditCards.clear();
			creditNames.clear();
			for (int i = 0; i < creditcardObj.length(); i++) {
				JSONObject per = creditcardObj.getJSONObject(creditcardObj.names().getString(i));
				creditCardItem = new PaymentFields();

				creditCardItem.setTitle(per.getString(keyPaymentMethod));
				creditCardItem.setImageUrl(per.getString(keyLogo));
				creditCardItem.setCardBrand(per.getString(keyCardBrand));
				creditCardItem.setCode(per.getString(keyCode));
				creditCardItem.setEmi(per.getString(keyEmi));
				creditCardItem.setPaymentMode(per.getString(keyPaymentMode));
				if (per.has("show_issue_option")) {
					creditCardItem.setShowIssueOption(per.getString("show_issue_option"));
				}

				creditCards.add(creditCardItem);
				creditNames.add(per.getString(keyPaymentMethod));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		View layout = inflater.inflate(R.layout.list_popup, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo));
		builder.setView(layout);
		builder.setCancelable(true);
		TextView header = (TextView) layout.findViewById(R.id.tv_listheader);
		header.setText("Credit Card");
		ListView listView = (ListView) layout.findViewById(R.id.lv_list);
		creditCardAdapter = new NetworkImageAdapter(context, creditCards);
		listView.setAdapter(creditCardAdapter);
		final AlertDialog dialog = builder.create();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// currentValue is read before the field is overwritten so a change of card type can be
			// detected; picking the same title again (ignoring case) keeps everything the user
			// typed.
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				String currentValue = creditCardTypeField.getText().toString();
				creditThumbnail.setImageUrl(creditCards.get(position).getImageUrl(), imageLoader);
				// Updated on every pick, even when the title is unchanged, because validation and
				// cardBrandCode read this field.
				creditCardType = creditCards.get(position).getCardBrand();

				creditCardBox2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });

				dialog.dismiss();
				creditCardTypeField.setText(creditCards.get(position).getTitle());
				// On a new card type the credit fields are cleared and the inside radio is reset
				// to checked with the outside details hidden; the inside/outside choice is shown
				// only when show_issue_option is "yes", ignoring case.
				if (!creditCardTypeField.getText().toString().equalsIgnoreCase(currentValue)) {
					clearFields((byte) 0);
					if (creditCards.get(position).getShowIssueOption() != null
							&& creditCards.get(position).getShowIssueOption().equalsIgnoreCase("yes")) {
						creditInsideRadio.setChecked(true);
						creditOutsideRadio.setChecked(false);
						creditInsideLayout.setVisibility(View.VISIBLE);
						creditOutsideLayout.setVisibility(View.GONE);
					} else {
						creditInsideRadio.setChecked(true);
						creditOutsideRadio.setChecked(false);
						creditInsideLayout.setVisibility(View.GONE);
						creditOutsideLayout.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Works like showCreditCardPicker for the "Debit Card" options, with the optional
	 * show_available_option controlling whether the expiry/CVV availability choice is offered.
	 */
	private void showDebitCardPicker() {
		LayoutInflater inflater = LayoutInflater.from(context);

		try {
			JSONObject debitcardObj = paymentOptions.getJSONObject("Debit Card");

			debitCards.clear();
			debitCardNames.clear();
			for (int i = 0; i < debitcardObj.length(); i++) {
				JSONObject per = debitcardObj.getJSONObject(debitcardObj.names().getString(i));
				debitCardItem = new FeedItem();

				debitCardItem.setTitle(per.getString(keyPaymentMethod));
				debitCardItem.setImageUrl(per.getString(keyLogo));
				debitCardItem.setCardBrand(per.getString(keyCardBrand));
				debitCardItem.setCode(per.getString(keyCode));
				debitCardItem.setAuthor(per.getString(keyEmi));
				debitCardItem.setLink(per.getString(keyPaymentMode));
				if (per.has("show_available_option")) {
					debitCardItem.setShowAvailableOption(per.getString("show_available_option"));
				}
				debitCards.add(debitCardItem);
				debitCardNames.add(per.getString(keyPaymentMethod));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		View layout = inflater.inflate(R.layout.list_popup, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo));
		builder.setView(layout);
		builder.setCancelable(true);
		TextView header = (TextView) layout.findViewById(R.id.tv_listheader);
		header.setText("Debit Card");
		ListView listView = (ListView) layout.findViewById(R.id.lv_list);
		debitCardAdapter = new ItemAdapter(context, debitCards);
		listView.setAdapter(debitCardAdapter);
		final AlertDialog dialog = builder.create();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				// Read before setText so that re-picking the same debit card keeps the entered
				// data.
				String currentValue = debitCardTypeField.getText().toString();
				debitThumbnail.setImageUrl(debitCards.get(position).getImageUrl(), imageLoader);

				debitCardType = debitCards.get(position).getCardBrand();

				debitCardBox2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });

				dialog.dismiss();

				debitCardTypeField.setText(debitCards.get(position).getTitle());

				// A new debit type clears the debit fields and checks the available radio; the
				// expiry/CVV choice appears only when show_available_option is "yes", while the
				// expiry and CVV inputs stay visible either way.
				if (!debitCardTypeField.getText().toString().equalsIgnoreCase(currentValue)) {
					clearFields((byte) 1);
					if (debitCards.get(position).getShowAvailableOption() != null
							&& debitCards.get(position).getShowAvailableOption().equalsIgnoreCase("yes")) {
						debitAvailableRadio.setChecked(true);
						debitUnavailableRadio.setChecked(false);
						debitExpiryCvvLayout.setVisibility(View.VISIBLE);
						debitCvvLayout.setVisibility(View.VISIBLE);
					} else {
						debitAvailableRadio.setChecked(true);
						debitUnavailableRadio.setChecked(false);
						debitExpiryCvvLayout.setVisibility(View.GONE);
						debitCvvLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Fills the country dialog from CountryCodes.buildCountries(), taking key as code and value as
	 * title; row order follows that map's iteration order. Only the title is written to
	 * creditCountryField, and validateCreditCard just checks that it is non-empty.
	 */
	private void showCountryPicker() {
		LayoutInflater inflater = LayoutInflater.from(context);

		countryItems.clear();
		countryNames.clear();
		for (Map.Entry<String, String> per : CountryCodes.buildCountries().entrySet()) {
			countryItem = new SimpleItem();
			countryItem.setCode(per.getKey());
			countryItem.setTitle(per.getValue());
			countryItems.add(countryItem);
			countryNames.add(countryItem.getTitle());
		}

		View countrypopup = inflater.inflate(R.layout.list_popup, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo));
		builder.setView(countrypopup);
		builder.setCancelable(true);
		TextView header = (TextView) countrypopup.findViewById(R.id.tv_listheader);
		header.setText("Country");
		ListView listViewCountry = (ListView) countrypopup.findViewById(R.id.lv_list);
		countryAdapter = new TitleListAdapter(context, countryItems);
		listViewCountry.setAdapter(countryAdapter);
		final AlertDialog dialog = builder.create();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		listViewCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				creditCountryField.setText(countryItems.get(position).getTitle());

				dialog.dismiss();
			}
		});

	}

	/**
	 * True when the trimmed cash card field has any text; the field is filled by the cash card
	 * picker.
	 */
	private boolean hasCashCardNumber() {
		return cashCardField.getText().toString().trim().length() != 0;
	}

	/**
	 * Uses the submit button's enabled state as the selection flag: it is disabled when the net
	 * banking form is built and enabled by the picker or a major-bank touch.
	 */
	private boolean isNetBankingSelected() {
		return netBankingSubmit.isEnabled();
	}

	/**
	 * Checks the debit form in order and shows a toast for the first failure, returning false. The
	 * checks are: card type, name of two or more characters, all four boxes filled, a picked
	 * brand, then CardValidator on the joined number. When the unavailable radio is checked,
	 * expiry and CVV are skipped and the card passes. Otherwise month, year, CVV length (four for
	 * brand "Amex", ignoring case) and expiry are checked. For example, in month 3 picking 02 of
	 * the current year fails (3 <= 2 is false and the years match), while 03 passes.
	 */
	private boolean validateDebitCard() {
		boolean retVal = false;
		Calendar calendar = Calendar.getInstance();
		int yy = calendar.get(Calendar.YEAR);
		int mm = calendar.get(Calendar.MONTH) + 1;

		if (this.debitCardTypeField.getText().toString().trim().length() == 0) {
			Toast.makeText(context, "Please select your Debitcard", Toast.LENGTH_SHORT).show();
		} else if (this.debitNameField.getText().toString().trim().length() < 2) {
			Toast.makeText(context, "Please enter valid name on card", Toast.LENGTH_SHORT).show();
		} else if (!(this.debitCardBox1.getText().toString().trim().length() > 0
				&& this.debitCardBox2.getText().toString().trim().length() > 0
				&& this.debitCardBox3.getText().toString().trim().length() > 0
				&& this.debitCardBox4.getText().toString().trim().length() > 0)) {
			Toast.makeText(context, "Please enter valid card number", Toast.LENGTH_SHORT).show();
		} else if (debitCardType == null || debitCardType.trim().length() <= 0) {
			Toast.makeText(context, "Please enter valid card number", Toast.LENGTH_SHORT).show();
		} else if (!CardValidator.isValidCard(debitCardNumber(), cardBrandCode(debitCardType))) {
			Toast.makeText(context, "Please enter valid " + debitCardType + " number", Toast.LENGTH_SHORT).show();
		} else if (!this.debitUnavailableRadio.isChecked()) {
			if (this.debitExpiryMonth.getSelectedItemPosition() == 0) {
				Toast.makeText(context, "Please select expiry month", Toast.LENGTH_SHORT).show();

			} else if (this.debitExpiryYear.getSelectedItemPosition() == 0) {
				Toast.makeText(context, "Please select expiry year", Toast.LENGTH_SHORT).show();

			} else if (this.debitCvvField.getText().toString().trim().length() < 3) {
				Toast.makeText(context, "Please enter valid cvv number", Toast.LENGTH_SHORT).show();
			} else if ("Amex".equalsIgnoreCase(debitCardType) && this.debitCvvField.getText().toString().trim().length() < 4) {
				Toast.makeText(context, "Please enter valid cvv number", Toast.LENGTH_SHORT).show();
			} else if (mm <= this.debitExpiryMonth.getSelectedItemPosition()
					|| yy != Integer.parseInt((this.debitExpiryYear.getSelectedItem().toString()))) {
				retVal = true;
			} else {
				Toast.makeText(context, "Please select valid expiry month and year", Toast.LENGTH_SHORT).show();
			}
		} else {
			retVal = true;
		}

		return retVal;
	}

	/**
	 * Same order as validateDebitCard, except that expiry is always checked, before CVV. A date is
	 * rejected only when the chosen year equals the current year and the chosen month position is
	 * lower than the current month; for example, in month 5 picking 04 of the current year fails
	 * and 05 passes. With the outside radio checked, first name, address, city, postal code and
	 * country must be non-empty; these lengths are not trimmed, and middle and last name are not
	 * checked.
	 */
	private boolean validateCreditCard() {
		boolean retVal = false;
		Calendar calendar = Calendar.getInstance();
		int yy = calendar.get(Calendar.YEAR);
		int mm = calendar.get(Calendar.MONTH) + 1;

		if (this.creditCardTypeField.getText().toString().trim().length() == 0) {
			Toast.makeText(context, "Please select your Credit card", Toast.LENGTH_SHORT).show();
		} else if (this.creditNameField.getText().toString().trim().length() < 2) {
			Toast.makeText(context, "Please enter valid name on card", Toast.LENGTH_SHORT).show();
		} else if (!(this.creditCardBox1.getText().toString().trim().length() > 0
				&& this.creditCardBox2.getText().toString().trim().length() > 0
				&& this.creditCardBox3.getText().toString().trim().length() > 0
				&& this.creditCardBox4.getText().toString().trim().length() > 0)) {
			Toast.makeText(context, "Please enter valid card number", Toast.LENGTH_SHORT).show();
		} else if (creditCardType == null || creditCardType.trim().length() <= 0) {
			Toast.makeText(context, "Please enter valid card number", Toast.LENGTH_SHORT).show();
		} else if (!CardValidator.isValidCard(creditCardNumber(), cardBrandCode(creditCardType))) {
			Toast.makeText(context, "Please enter valid " + creditCardType + " number", Toast.LENGTH_SHORT).show();
		} else if (this.creditExpiryMonth.getSelectedItemPosition() == 0) {
			Toast.makeText(context, "Please select expiry month", Toast.LENGTH_SHORT).show();
		} else if (this.creditExpiryYear.getSelectedItemPosition() == 0) {
			Toast.makeText(context, "Please select expiry year", Toast.LENGTH_SHORT).show();
		}

		else if (mm > this.creditExpiryMonth.getSelectedItemPosition()
				&& yy == Integer.parseInt((this.creditExpiryYear.getSelectedItem().toString()))) {
			Toast.makeText(context, "Please select valid expiry month and year", Toast.LENGTH_SHORT).show();
		} else if (this.creditCvvField.getText().toString().trim().length() < 3) {
			Toast.makeText(context, "Please enter valid cvv number", Toast.LENGTH_SHORT).show();
		} else if ("Amex".equalsIgnoreCase(creditCardType) && this.creditCvvField.getText().toString().trim().length() < 4) {
			Toast.makeText(context, "Please enter valid cvv number", Toast.LENGTH_SHORT).show();
		} else if (creditOutsideRadio.isChecked() && creditFirstNameField.getText().toString().length() <= 0) {
			Toast.makeText(context, "Please enter valid firstname", Toast.LENGTH_SHORT).show();
		} else if (creditOutsideRadio.isChecked() && creditAddressField.getText().toString().length() <= 0) {
			Toast.makeText(context, "Please enter valid card issue address", Toast.LENGTH_SHORT).show();
		} else if (creditOutsideRadio.isChecked() && creditCityField.getText().toString().length() <= 0) {
			Toast.makeText(context, "Please enter valid card issued city", Toast.LENGTH_SHORT).show();
		} else if (creditOutsideRadio.isChecked() && creditPostalCodeField.getText().toString().length() <= 0) {
			Toast.makeText(context, "Please enter valid card issued postal code", Toast.LENGTH_SHORT).show();
		} else if (creditOutsideRadio.isChecked() && creditCountryField.getText().toString().length() <= 0) {
			Toast.makeText(context, "Please enter valid card issued country", Toast.LENGTH_SHORT).show();
		} else {
			retVal = true;
		}
		return retVal;
	}

	/**
	 * Joins the four trimmed boxes with no separator, so "1234", "5678", "9012", "3456" give a
	 * 16-character number; empty boxes just shorten the result.
	 */
	private String creditCardNumber() {
		StringBuilder creditCardNumberBuilder = new StringBuilder();
		creditCardNumberBuilder.append(this.creditCardBox1.getText().toString().trim());
		creditCardNumberBuilder.append(this.creditCardBox2.getText().toString().trim());
		creditCardNumberBuilder.append(this.creditCardBox3.getText().toString().trim());
		creditCardNumberBuilder.append(this.creditCardBox4.getText().toString().trim());
		return creditCardNumberBuilder.toString();
	}

	/**
	 * Builds MMYY from the spinners. For an ArrayAdapter the selected item id equals the position,
	 * so month position 7 formats as "07". A four-character year label gives its last two
	 * characters. It runs only after validateCreditCard has ruled out position 0, whose label is
	 * the "Year" prompt.
	 */
	private String creditExpiry() {
		StringBuilder creditExpiryBuilder = new StringBuilder();
		String year = this.creditExpiryYear.getSelectedItem().toString();
		creditExpiryBuilder.append(String.format("%02d", this.creditExpiryMonth.getSelectedItemId()));
		if (year.length() > 2) {
			creditExpiryBuilder.append(year.substring(year.length() - 2));
		} else {
			creditExpiryBuilder.append(year);
		}
		return creditExpiryBuilder.toString();
	}

	/**
	 * Debit counterpart of creditCardNumber, with the same joining rule.
	 */
	private String debitCardNumber() {
		StringBuilder debitCardNumberBuilder = new StringBuilder();
		debitCardNumberBuilder.append(this.debitCardBox1.getText().toString().trim());
		debitCardNumberBuilder.append(this.debitCardBox2.getText().toString().trim());
		debitCardNumberBuilder.append(this.debitCardBox3.getText().toString().trim());
		debitCardNumberBuilder.append(this.debitCardBox4.getText().toString().trim());
		return debitCardNumberBuilder.toString();
	}

	/**
	 * Debit counterpart of creditExpiry; the pay button calls it only when expiry data was
	 * declared available and validated.
	 */
	private String debitExpiry() {
		StringBuilder debitExpiryBuilder = new StringBuilder();
		String year = this.debitExpiryYear.getSelectedItem().toString();
		debitExpiryBuilder.append(String.format("%02d", this.debitExpiryMonth.getSelectedItemId()));
		if (year.length() > 2) {
			debitExpiryBuilder.append(year.substring(year.length() - 2));
		} else {
			debitExpiryBuilder.append(year);
		}
		return debitExpiryBuilder.toString();
	}

	/**
	 * Posts the surcharge request built from the current PaymentSession values. All parameters,
	 * card_number included, go into requestParams so computeSecureHash covers them. The URL
	 * carries every other parameter, encoded, plus the hash, and the JSON body carries only
	 * card_number. The hash must be computed after all the puts, since it reads requestParams. A
	 * non-cancelable progress dialog blocks input until one of the Volley listeners dismisses it.
	 */
	private void requestSurcharge() {
		String url = SdkConfig.mobileAppApiPath + "?account_id=";

		requestParams.put("action", "surcharge");
		requestParams.put("account_id", PaymentSession.getInstance().getAccountId() + "");
		requestParams.put("scard", PaymentSession.getInstance().getStoredCardId());
		requestParams.put("amount", PaymentSession.getInstance().getAmount());
		requestParams.put("currency", PaymentSession.getInstance().getCurrency() + "");
		requestParams.put("payment_option", PaymentSession.getInstance().getPaymentOption());
		requestParams.put("card_number", PaymentSession.getInstance().getCardNumber());
		requestParams.put("email", PaymentSession.getInstance().getEmail());
		requestParams.put("channel", PaymentSession.getInstance().getChannel() + "");

		// the card number goes in the request body, not in the url
		url = SdkConfig.serverUrl() + url + PaymentSession.getInstance().getAccountId()
				+ "&action=surcharge" + "&amount=" + Uri.encode(PaymentSession.getInstance().getAmount())
				+ "&channel=" + Uri.encode(PaymentSession.getInstance().getChannel())
				+ "&currency=" + Uri.encode(PaymentSession.getInstance().getCurrency()) + "&payment_option="
				+ Uri.encode(PaymentSession.getInstance().getPaymentOption()) + "&email=" + Uri.encode(PaymentSession.getInstance().getEmail())
				+ "&scard=" + Uri.encode(PaymentSession.getInstance().getStoredCardId()) + "&secureHash=" + computeSecureHash() + "&";

		// Cancel and outside-touch are both disabled, so the dialog goes away only through the
		// success or error listener.
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("Loading...");
		progressDialog.show();

		com.android.volley.toolbox.JsonObjectRequest objReq = new com.android.volley.toolbox.JsonObjectRequest
				(com.android.volley.Request.Method.POST, url, new JSONObject(Collections.singletonMap("card_number",
						PaymentSession.getInstance().getCardNumber())), new com.android.volley.Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (PaymentSession.getInstance().getDebugMode().equals("1"))
							Log.v("SUR-CHARGE", response.toString());
						progressDialog.dismiss();
						System.out.println("LOG" + response.toString());

						try {
							// Parse JSON String to JSON Object

							txnResponse = new JSONObject(response.toString());

							if (PaymentSession.getInstance().getDebugMode().equals("1"))
								Log.v("SURCHARGE RESPONSE", response.toString());
							responseMap = ResponseParser.toMap(txnResponse);

							// A reply with at most one field is final: an "error" key is shown as
							// a toast, and anything else sends the session id and opens
							// WebViewActivity at once. Replies with more fields carry the charge
							// breakdown and go to showOrderSummary.
							if (txnResponse.length() <= 1) {
								if (txnResponse.has("error")) {
									// error
									Toast.makeText(context, txnResponse.getString("error"), Toast.LENGTH_SHORT).show();
								} else {
									// Success
									sendSid(PaymentSession.getInstance().getSessionId());
									Intent i = new Intent(context, WebViewActivity.class);
									context.startActivity(i);
								}
							} else {
								showOrderSummary();
							}

						} catch (JSONException e) {
							// an unparsable response is ignored
						}
					}

				}, new com.android.volley.Response.ErrorListener() {

					@Override
					public void onErrorResponse(com.android.volley.VolleyError error) {
						if (PaymentSession.getInstance().getDebugMode().equals("1"))
							Log.e("PAYMENT METHOD ERROR", error + "");
						Toast.makeText(context, "Invalid Response, Please Try Again", Toast.LENGTH_LONG).show();
						progressDialog.dismiss();
					}
				}) {
		};

		// Adding request to request queue
		RequestManager.initialize(context).addToRequestQueue(objReq, "json_obj_req");

	}

	/**
	 * Signs requestParams. Keys are sorted in natural string order, each non-blank value adds
	 * UPPERCASE_KEY=value with no separator, and the secret key is appended. The result is hashed
	 * with HashUtils.sha1Hex and uppercased. For example action=surcharge and amount=100 give the
	 * seed "ACTION=surchargeAMOUNT=100" followed by the key. Every value must be non-null, since
	 * each one has toString called on it. If hashing throws, the exception is printed and null is
	 * returned.
	 */
	public String computeSecureHash() {
		String secretKey = PaymentSession.getInstance().getSecretKey();

		String seed = "";
		String secure_hash = null;
		List<String> fieldNames = new ArrayList<String>(requestParams.keySet());
		Collections.sort(fieldNames);
		for (int i = 0; i < requestParams.size(); i++) {
			if (requestParams.get(fieldNames.get(i)).toString().trim().length() > 0) {
				seed += fieldNames.get(i).toUpperCase(Locale.ENGLISH) + "=" + requestParams.get(fieldNames.get(i));
			}
		}
		seed += secretKey;
		try {
			secure_hash = HashUtils.sha1Hex(seed);
			secure_hash = secure_hash.toUpperCase(Locale.ENGLISH);
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		return secure_hash;
	}

	/**
	 * Turns the given TextView into a bold, light-blue "More info" link whose tap opens
	 * showUrlDialog. Setting LinkMovementMethod is required, or the ClickableSpan never receives
	 * taps.
	 */
	public void linkMoreInfo(Context context, TextView textView) {
		String info = "More info";
		SpannableString txtSpannable = new SpannableString(info);
		int length = txtSpannable.length();
		StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD); // Span to make
																// text bold
		txtSpannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(android.R.color.holo_blue_light)), 0, length,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// This bold span covers the whole text, and the NORMAL style span added later covers the
		// same range as well.
		txtSpannable.setSpan(boldStyleSpan, 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				showUrlDialog("https://secure.gateway.example/pg/ma/payment/page/action/storeCardInfo");
			}
		};

		txtSpannable.setSpan(clickableSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		StyleSpan normalStyleSpan = new StyleSpan(Typeface.NORMAL); // Span to
																	// make text
																	// normal
		txtSpannable.setSpan(normalStyleSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		textView.setText(txtSpannable);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private OnClickListener tableClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < netBankingBanksTable.getChildCount(); i++) {
				netBankingBanksTable.getChildAt(i);
				TableRow majorBanksRow = (TableRow) netBankingBanksTable.getChildAt(i);
				LinearLayout innerLinearLayout = (LinearLayout) majorBanksRow.getChildAt(i);
				NetworkImageView logoImv = (NetworkImageView) innerLinearLayout.getChildAt(i);
				RadioButton innerRadBtn = (RadioButton) innerLinearLayout.getChildAt(i);

				if (logoImv == v) {

					Toast.makeText(context, "CLECIKE", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Sends the session id ("sid") with an "aid" value through SidRequestSender on a new
	 * background thread, so the caller never waits for it. Any exception is logged under "MRMS"
	 * and swallowed, so a failure here never reaches the payment flow.
	 */
	public void sendSid(final String sid) {
		new Thread(new Runnable() {
			public void run() {
				SidRequestSender sidRequestSender = new SidRequestSender(SdkConfig.debugMode);

				try {
					JSONObject sid_values = new JSONObject();
					sid_values.put("sid", sid);
					sid_values.put("aid", "YOUR_AID");
					sidRequestSender.send(sid_values, context);
				} catch (Exception e) {
					Log.e("MRMS", e + "");
				}

			}
		}).start();
	}

	/**
	 * Shows the page in a WebView inside an alert dialog; the override loads every followed link
	 * in the same WebView and returns true, so navigation stays inside the dialog instead of going
	 * to an external app.
	 */
	public void showUrlDialog(String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("More info");
		WebView wv = new WebView(context);
		wv.loadUrl(url);
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);

				return true;
			}
		});

		builder.setView(wv);
		builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Resolves the group's name first, then indexes that group's child list; the name is used
	 * exactly, without the trimming that getChildView applies.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return this.paymentChildren.get(this.paymentGroups.get(groupPosition)).get(childPosititon);
	}

	/**
	 * Ids are plain positions, which matches hasStableIds returning false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ignores any recycled convertView and always inflates a fresh form chosen by the trimmed
	 * group name, ignoring case. Each call rebinds the shared widget fields for that form, so
	 * earlier views of the same kind lose their link to the validators. An unknown group only gets
	 * a toast, and the convertView passed in is returned unchanged.
	 */
	@Override
	@SuppressLint("NewApi")
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if ("Cash Card".equalsIgnoreCase(this.paymentGroups.get(groupPosition).trim())) {

			convertView = inflater.inflate(R.layout.layout_cashcard, null);
			cashCardField = (EditText) convertView.findViewById(R.id.ed_cashcard);

			cashCardPlaceholder = (TextView) convertView.findViewById(R.id.tv_cashcard_selectcard_placeholder);
			// Shows the session currency and amount in bold inside the prompt text.
			cashCardPlaceholder.setText(Html.fromHtml("Pay <b>" + PaymentSession.getInstance().getCurrency() + " "
					+ PaymentSession.getInstance().getAmount() + "</b> with Cash Card."));
			cashCardPayButton = (Button) convertView.findViewById(R.id.btn_cashcard_submit);
			cashCardPayButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View sd) {

					// Before the request, the stored card id and card number are cleared in the
					// session so the surcharge parameters and hash carry nothing from an earlier
					// card attempt; the payment option was already set by the picker.
					if (hasCashCardNumber()) {
						if (NetworkUtils.isNetworkAvailable(context)) {
							sendSid(PaymentSession.getInstance().getSessionId());
							PaymentSession.getInstance().setStoredCardId("");
							PaymentSession.getInstance().setCardNumber("");
							requestSurcharge();
						} else {
							Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "Please Select Cash Card", Toast.LENGTH_SHORT).show();
					}

				}
			});

			cashCardThumbnail = (NetworkImageView) convertView.findViewById(R.id.Imv_cashcard_selected_thumbnail);

			cashCardField.setOnClickListener(new View.OnClickListener() {
				public void onClick(View sd) {
					showCashCardPicker();
				}
			});

		} else if ("Stored Card".equalsIgnoreCase(this.paymentGroups.get(groupPosition).trim())) {

			convertView = inflater.inflate(R.layout.layout_storedcard, null);

			// Reloads the stored cards every time this form is built, so the rows reflect the
			// current paymentOptions.
			loadStoredCards();
			LinearLayout storedCardLayout = (LinearLayout) convertView.findViewById(R.id.stored_card_layout);
			for (int i = 0; i < storedCards.size(); i++) {
				View innerlayout = LayoutInflater.from(context).inflate(R.layout.list_storedcard, null, false);
				TextView storedCardBrand = (TextView) innerlayout.findViewById(R.id.tv_storedcard_brand_placeholder);
				final TextView storedCardName = (TextView) innerlayout.findViewById(R.id.tv_storedcard_name_placeholder);
				final TextView storedCardNumber = (TextView) innerlayout.findViewById(R.id.tv_storedcard_number_placeholder);
				// Each row keeps its card's id, name and CVV field name in its own TextViews; the
				// row's click handler reads them back from there, so every handler acts on its own
				// card.
				final TextView storedCardId = (TextView) innerlayout.findViewById(R.id.tv_storedcard_id_placeholder);
				final TextView storedCardCvv = (TextView) innerlayout.findViewById(R.id.tv_storedcard_cvv_placeholder);
				NetworkImageView cardLogo = (NetworkImageView) innerlayout.findViewById(R.id.Imv_storedcard_selected_thumbnail);
				LinearLayout storedCardInnerLayout = (LinearLayout) innerlayout.findViewById(R.id.list_storedcard_lay);

				storedCardBrand.setText(storedCards.get(i).getCardBrand());
				storedCardName.setText(storedCards.get(i).getCardHolderName());
				storedCardNumber.setText(storedCards.get(i).getMaskedCardNumber());
				storedCardId.setText(storedCards.get(i).getStoredCardId());
				storedCardCvv.setText(storedCards.get(i).getCvvFieldName());
				cardLogo.setImageUrl(storedCards.get(i).getImageUrl(), imageLoader);

				storedCardInnerLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View sd) {

						View layout = LayoutInflater.from(context).inflate(R.layout.list_storedcard_popup, null);
						AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo));
						builder.setView(layout);
						builder.setCancelable(true);

						final AlertDialog storedCardAlert = builder.create();
						TextView storedCardNo = (TextView) layout.findViewById(R.id.tv_storedcard_cardnumber_placeholder);
						TextView storedCardAmount = (TextView) layout.findViewById(R.id.tv_storedcard_amount_placeholder);
						final EditText cvvInput = (EditText) layout.findViewById(R.id.ed_storedcard);
						Button storedCardSubmit = (Button) layout.findViewById(R.id.btn_storedcard_submit);
						Button storedCardClose = (Button) layout.findViewById(R.id.btn_close);
						storedCardClose.setOnClickListener(new View.OnClickListener() {
							public void onClick(View sd) {
								storedCardAlert.dismiss();
							}
						});

						storedCardNo.setText(storedCardNumber.getText().toString().trim());
						storedCardAmount.setText(PaymentSession.getInstance().getCurrency() + " " + PaymentSession.getInstance().getAmount());
						storedCardSubmit.setOnClickListener(new View.OnClickListener() {
							public void onClick(View sd) {
								// Checks run in order: empty CVV, then network, then a CVV shorter
								// than three trimmed characters. The upper length is not enforced
								// in this popup.
								if (!cvvInput.getText().toString().isEmpty()) {
									if (NetworkUtils.isNetworkAvailable(context)) {
										if (cvvInput.getText().toString().trim().length() < 3) {
											Toast.makeText(context, "Please enter valid cvv number", Toast.LENGTH_SHORT).show();
										} else {
											// The stored-card path uses payment type 2 and method
											// 9, and clears the payment option and card number so
											// the request is identified by the stored card id
											// alone.
											PaymentSession.getInstance().setPaymentType(2);
											PaymentSession.getInstance().setCardHolderName(storedCardName.getText().toString().trim());

											PaymentSession.getInstance().setStoredCardId(storedCardId.getText().toString().trim());
											PaymentSession.getInstance().setPaymentMethod(9);
											PaymentSession.getInstance().setCvvFieldName(storedCardCvv.getText().toString().trim());
											PaymentSession.getInstance().setCvv(cvvInput.getText().toString().trim());
											PaymentSession.getInstance().setPaymentOption("");
											PaymentSession.getInstance().setCardNumber("");
											sendSid(PaymentSession.getInstance().getSessionId());
											requestSurcharge();
											storedCardAlert.dismiss();
										}
									} else {
										Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
									}
								} else if (cvvInput.getText().toString().isEmpty()) {
									Toast.makeText(context, "Please enter CVV", Toast.LENGTH_SHORT).show();
								}
							}
						});

						storedCardAlert.getWindow().setGravity(Gravity.CENTER);
						storedCardAlert.show();

					}
				});

				storedCardLayout.addView(innerlayout);

			}

		} else if ("Debit Card".equalsIgnoreCase(this.paymentGroups.get(groupPosition).trim())) {
			convertView = inflater.inflate(R.layout.layout_debitcard, null);
			// monthLabels is shared with the credit form, so it is cleared before refilling to
			// avoid duplicate months.
			this.monthLabels.clear();
			for (int i = 0; i < monthNames.length; i++) {
				monthLabels.add(monthNames[i]);
			}

			debitCurrencyText = (TextView) convertView.findViewById(R.id.tv_debit_currency);
			debitCurrencyText.setText(Html.fromHtml("<b>" + PaymentSession.getInstance().getCurrency() + " "
					+ PaymentSession.getInstance().getAmount() + "</b>"));
			debitExpiryCvvLayout = (RelativeLayout) convertView.findViewById(R.id.rl_debit_expirycvv);
			debitExpiryGroup = (RadioGroup) convertView.findViewById(R.id.rg_expiry_cvv);

			debitAvailableRadio = (RadioButton) convertView.findViewById(R.id.rb_expirycvv_available);
			debitUnavailableRadio = (RadioButton) convertView.findViewById(R.id.rb_expirycvv_notavailable);

			debitCvvLayout = (RelativeLayout) convertView.findViewById(R.id.rl_debit_cardExpiryCvvdetails);

			debitSaveCheckBox = (CheckBox) convertView.findViewById(R.id.btn_debit_checkbox);
			TextView more_info = (TextView) convertView.findViewById(R.id.more_info_debit);
			linkMoreInfo(context, more_info);
			// The save flag starts as "1" each time this form is built and changes only when the
			// checkbox is toggled afterwards.
			PaymentSession.getInstance().setSaveCard("1");
			debitSaveCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						PaymentSession.getInstance().setSaveCard("1");
					} else {
						PaymentSession.getInstance().setSaveCard("0");
					}
				}
			});

			// Only the expiry and CVV inputs are shown or hidden here; validation and submit read
			// the unavailable radio's checked state, not the visibility.
			debitAvailableRadio.setOnClickListener(new OnClickListener() {
				public void onClick(View sd) {
					debitCvvLayout.setVisibility(View.VISIBLE);

				}
			});

			debitUnavailableRadio.setOnClickListener(new OnClickListener() {
				public void onClick(View sd) {
					debitCvvLayout.setVisibility(View.GONE);
				}
			});

			debitExpiryMonth = (Spinner) convertView.findViewById(R.id.sp_debit_cardexpiry_mm);
			debitExpiryYear = (Spinner) convertView.findViewById(R.id.sp_debit_cardexpiry_yy);

			ArrayAdapter<String> monthDataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, monthLabels);
			monthDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			yearLabels.clear();
			yearLabels.add("Year");
			// Gives the "Year" prompt followed by 51 years, currentYear through currentYear + 50,
			// so position 1 is always the year the adapter was built.
			for (int year = currentYear; year <= currentYear + 50; year++) {
				yearLabels.add(year + "");
			}

			debitExpiryMonth.setAdapter(monthDataAdapter);

			ArrayAdapter<String> yearDataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, yearLabels);
			yearDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			debitExpiryYear.setAdapter(yearDataAdapter);

			this.debitNameField = (EditText) convertView.findViewById(R.id.ed_debit_nameoncard);

			debitCvvField = (EditText) convertView.findViewById(R.id.ed_debit_cvv_no);

			// The CVV accepts at most four digits, numeric input only, shown masked.
			debitCvvField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
			debitCvvField.setInputType(InputType.TYPE_CLASS_NUMBER);
			debitCvvField.setTransformationMethod(PasswordTransformationMethod.getInstance());
			debitCardTypeField = (EditText) convertView.findViewById(R.id.ed_debitcard_type);

			debitThumbnail = (NetworkImageView) convertView.findViewById(R.id.Imv_debitcard_selected_thumbnail);
			debitCardTypeField.setOnClickListener(new View.OnClickListener() {
				public void onClick(View sd) {
					showDebitCardPicker();
				}
			});

			debitSampleCvvImage = (ImageView) convertView.findViewById(R.id.imv_debit_samplecvv_card);

			debitSampleCvvImage.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {

					// Each tap creates a new untitled dialog showing the sample-CVV image; it is
					// inflated with the adapter's shared inflater field.
					final Dialog nagDialog = new Dialog(context);
					nagDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

					nagDialog.setContentView(inflater.inflate(R.layout.layout_img_cvv, null));

					nagDialog.show();
				}
			});

			debitPayButton = (Button) convertView.findViewById(R.id.btn_debit_make_payment);
			debitPayButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View sd) {

					if (validateDebitCard()) {
						if (NetworkUtils.isNetworkAvailable(context)) {
							// Debit uses payment type 2 and method 2. Expiry and CVV go to the
							// session only when they were declared available; otherwise only the
							// missing flag "1" is set. Option and stored card id are cleared
							// before the surcharge request.
							PaymentSession.getInstance().setPaymentType(2);
							PaymentSession.getInstance().setCardHolderName(debitNameField.getText().toString().trim());
							PaymentSession.getInstance().setCardNumber(debitCardNumber());

							PaymentSession.getInstance().setPaymentMethod(2);
							if (!debitUnavailableRadio.isChecked()) {
								PaymentSession.getInstance().setExpiryCvvMissing("0");
								PaymentSession.getInstance().setCardExpiry(debitExpiry());
								PaymentSession.getInstance().setCvv(debitCvvField.getText().toString().trim());
							} else {
								PaymentSession.getInstance().setExpiryCvvMissing("1");
							}
							sendSid(PaymentSession.getInstance().getSessionId());
							PaymentSession.getInstance().setPaymentOption("");
							PaymentSession.getInstance().setStoredCardId("");
							requestSurcharge();
						} else {
							Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});

			debitCardBox1 = (EditText) convertView.findViewById(R.id.ed_debit_cardno_box1);
			debitCardBox2 = (EditText) convertView.findViewById(R.id.ed_debit_cardno_box2);
			debitCardBox3 = (EditText) convertView.findViewById(R.id.ed_debit_cardno_box3);
			debitCardBox4 = (EditText) convertView.findViewById(R.id.ed_debit_cardno_box4);

			// When a box reaches four characters, focus moves to the next box; box 4 has no
			// watcher, so focus stays there.
			debitCardBox1.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (debitCardBox1.getText().toString().length() == 4) {
						debitCardBox2.requestFocus();
					}
				}

			});

			debitCardBox2.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (debitCardBox2.getText().toString().length() == 4) {
						debitCardBox3.requestFocus();
					}
				}

			});

			debitCardBox3.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (debitCardBox3.getText().toString().length() == 4) {
						debitCardBox4.requestFocus();
					}
				}

			});

		} else if ("Net Banking".equalsIgnoreCase(this.paymentGroups.get(groupPosition).trim())) {
			convertView = inflater.inflate(R.layout.layout_netbanking, null);
			GridLayout majorBanksLayout = (GridLayout) convertView.findViewById(R.id.llMajors);

			LayoutInflater majorBankInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			try {
				// Major banks come from the "major" preference string parsed as JSON. A parse
				// failure prints the error and skips the rest of the major banks, but the rest of
				// the form is still built.
				JSONObject jsonObj = new JSONObject(PreferenceHelper.getStringPref(context, "major"));

				for (int i = 0; i < jsonObj.length(); i++) {
					majorBankItemView = majorBankInflater.inflate(R.layout.item_major, null);
					majorBankRadio = (RadioButton) majorBankItemView.findViewById(R.id.rb1_row1);
					NetworkImageView logo = (NetworkImageView) majorBankItemView
							.findViewById(R.id.Imv_netbanking_selected_thumbnail1);

					majorBankJson = jsonObj.getJSONObject(jsonObj.names().getString(i));
					logo.setImageUrl(majorBankJson.getString("logo"), imageLoader);
					// The tag stores the bank's index in the JSON so the touch handler can record
					// selectedBankIndex.
					majorBankRadio.setTag(i);
					// Captured per iteration as final so each radio's handler builds its item from
					// its own bank, not from the last one left in majorBankJson.
					final JSONObject netObj = jsonObj.getJSONObject(jsonObj.names().getString(i));
					majorBankRadio.setOnTouchListener(new OnTouchListener() {

						public boolean onTouch(View v, MotionEvent event) {
							// Each radio sits in its own inflated item view, so they are not in
							// one RadioGroup. On press the handler climbs three parents to the
							// grid and unchecks every bank radio there, giving single selection by
							// hand.
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								// uncheck every major bank radio button in the grid
								GridLayout grid = (GridLayout) v.getParent().getParent().getParent();
								if (grid != null) {
									int count = grid.getChildCount();
									for (int j = 0; j < count; ++j) {
										RadioButton rBtn = (RadioButton) grid.getChildAt(j).findViewById(R.id.rb1_row1);
										rBtn.setChecked(false);
									}
								}

								selectedBankIndex = Integer.parseInt(v.getTag().toString());

								((RadioButton) v).setChecked(true);

								// netBankingField and netBankingSubmit are bound after this loop,
								// but this handler runs only on a later touch, by which time both
								// are set.
								netBankingField.setText(null);

								// The new item has no image URL; it is appended to netBankingItems
								// and netBankingNames, which the picker clears again on its next
								// opening.
								netBankingItem = new GalleryItem();

								try {

									netBankingItem.setTitle(netObj.getString(keyPaymentMethod));
									netBankingItem.setCardBrand(netObj.getString(keyCardBrand));
									netBankingItem.setCode(netObj.getString(keyCode));
									netBankingItem.setAuthor(netObj.getString(keyEmi));
									netBankingItem.setLink(netObj.getString(keyPaymentMode));

									netBankingItems.add(netBankingItem);
									netBankingNames.add(netObj.getString(keyPaymentMethod));
									netBankingSubmit.setEnabled(true);
									netBankingSubmit.setBackgroundColor(context.getResources().getColor(R.color.btn_blue));
									netBankingSubmit.setTextColor(context.getResources().getColor(R.color.white));
									PaymentSession.getInstance().setPaymentType(0);
									PaymentSession.getInstance().setPaymentOption(netBankingItem.getCode());
									PaymentSession.getInstance().setPaymentMethod(3);

								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}
							// Returning false lets the radio's normal touch handling continue
							// after this listener.
							return false;
						}
					});

					majorBanksLayout.addView(majorBankItemView);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			netBankingField = (EditText) convertView.findViewById(R.id.ed_netbanking_bank);
			netBankingSubmit = (Button) convertView.findViewById(R.id.btn_netbanking_submit);

			// Submit starts disabled and grey; the picker or a major-bank touch enables it, and
			// isNetBankingSelected depends on that state.
			netBankingSubmit.setEnabled(false);
			netBankingSubmit.setBackgroundColor(context.getResources().getColor(R.color.edittext_grey));
			netBankingSubmit.setTextColor(context.getResources().getColor(R.color.white));
			netBankingPlaceholder = (TextView) convertView.findViewById(R.id.tv_netbanking_selectbank_placeholder);
			netBankingPlaceholder.setText(Html.fromHtml("Pay <b>" + PaymentSession.getInstance().getCurrency() + " "
					+ PaymentSession.getInstance().getAmount() + "</b> with Net Banking."));
			netBankingThumb = (NetworkImageView) convertView.findViewById(R.id.Imv_netbanking_selected_thumbnail);

			netBankingField.setOnClickListener(new View.OnClickListener() {
				public void onClick(View sd) {
					showNetBankingPicker();
				}
			});

			netBankingSubmit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View sd) {

					// Like the cash card path, stored card id and card number are cleared so the
					// signed request holds only the bank option chosen earlier.
					if (isNetBankingSelected()) {
						if (NetworkUtils.isNetworkAvailable(context)) {
							sendSid(PaymentSession.getInstance().getSessionId());
							PaymentSession.getInstance().setStoredCardId("");
							PaymentSession.getInstance().setCardNumber("");
							requestSurcharge();
						} else {
							Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "Please Select Valid NetBanking Option", Toast.LENGTH_LONG).show();
					}

				}
			});
		} else if ("Credit Card".equalsIgnoreCase(this.paymentGroups.get(groupPosition).trim())) {

			convertView = inflater.inflate(R.layout.layout_creditcard, null);
			// Rebuilt here too because the debit form may have filled the shared monthLabels.
			monthLabels.clear();
			for (int i = 0; i < monthNames.length; i++) {
				monthLabels.add(monthNames[i]);
			}

			creditTitleSpinner = (Spinner) convertView.findViewById(R.id.sp_credit_outsidedetails_name_title);
			List<String> titleList = new ArrayList<String>();
			titleList.add("Mr.");
			titleList.add("Ms.");
			titleList.add("Mrs.");
			ArrayAdapter<String> titleAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, titleList);
			titleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			creditTitleSpinner.setAdapter(titleAdapter);

			creditFirstNameField = (EditText) convertView.findViewById(R.id.ed_credit_outsidedetails_firstname);
			creditMiddleNameField = (EditText) convertView.findViewById(R.id.ed_credit_outsidedetails_middlename);

			creditLastNameField = (EditText) convertView.findViewById(R.id.ed_credit_outsidedetails_lastname);

			creditAddressField = (EditText) convertView.findViewById(R.id.ed_credit_outsidedetails_address);
			creditCityField = (EditText) convertView.findViewById(R.id.ed_credit_outsidedetails_city);
			creditPostalCodeField = (EditText) convertView.findViewById(R.id.ed_credit_outsidedetails_postalcode);

			// Issuer details are prefilled from the session's billing values; middle and last name
			// always start empty.
			creditFirstNameField.setText(PaymentSession.getInstance().getBillingName());
			creditMiddleNameField.setText("");
			creditLastNameField.setText("");
			creditAddressField.setText(PaymentSession.getInstance().getBillingAddress());
			creditCityField.setText(PaymentSession.getInstance().getBillingCity());
			creditPostalCodeField.setText(PaymentSession.getInstance().getBillingPostalCode());

			creditCountryField = (EditText) convertView.findViewById(R.id.ed_credit_outsidedetails_country);
			creditCountryField.setOnClickListener(new View.OnClickListener() {
				public void onClick(View sd) {
					showCountryPicker();
				}
			});

			creditSaveCheckBox = (CheckBox) convertView.findViewById(R.id.btn_credit_checkbox);

			TextView more_info = (TextView) convertView.findViewById(R.id.more_info_credit);
			linkMoreInfo(context, more_info);
			// Same default as the debit form: the save flag is "1" until the checkbox is toggled.
			PaymentSession.getInstance().setSaveCard("1");
			creditSaveCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						PaymentSession.getInstance().setSaveCard("1");
					} else {
						PaymentSession.getInstance().setSaveCard("0");
					}
				}
			});

			creditCurrencyText = (TextView) convertView.findViewById(R.id.tv_credit_currency);
			creditCurrencyText.setText(Html.fromHtml("<b>" + PaymentSession.getInstance().getCurrency() + " "
					+ PaymentSession.getInstance().getAmount() + "</b>"));
			creditInsideLayout = (RelativeLayout) convertView.findViewById(R.id.rl_credit_insideOutside);
			creditOutsideLayout = (RelativeLayout) convertView.findViewById(R.id.rl_credit_outside_details);
			creditInsideOutsideGroup = (RadioGroup) convertView.findViewById(R.id.rg_expiry_insideOutside);
			creditInsideRadio = (RadioButton) convertView.findViewById(R.id.rb_credit_insideOutside_inside);
			creditOutsideRadio = (RadioButton) convertView.findViewById(R.id.rb_credit_insideOutside_outside);
			// The inside/outside radios only switch the outside-details layout; validateCreditCard
			// reads creditOutsideRadio directly to decide whether those fields are required.
			creditInsideRadio.setOnClickListener(new OnClickListener() {
				public void onClick(View sd) {
					creditOutsideLayout.setVisibility(View.GONE);
				}
			});

			creditOutsideRadio.setOnClickListener(new OnClickListener() {
				public void onClick(View sd) {
					creditOutsideLayout.setVisibility(View.VISIBLE);
				}
			});

			// Credit card expiry details

			creditExpiryMonth = (Spinner) convertView.findViewById(R.id.sp_credit_cardexpiry_mm);
			creditExpiryYear = (Spinner) convertView.findViewById(R.id.sp_credit_cardexpiry_yy);
			// Cleared before refilling because the debit form fills the same list.
			yearLabels.clear();

			ArrayAdapter<String> monthDataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, monthLabels);
			monthDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			yearLabels.add("Year");
			// To add expiry Years from the current year +50 years
			for (int year = currentYear; year <= currentYear + 50; year++) {
				yearLabels.add(year + "");
			}

			creditExpiryMonth.setAdapter(monthDataAdapter);

			ArrayAdapter<String> yearDataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, yearLabels);
			yearDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			creditExpiryYear.setAdapter(yearDataAdapter);
			creditCardTypeField = (EditText) convertView.findViewById(R.id.ed_creditcard_type);

			this.creditNameField = (EditText) convertView.findViewById(R.id.ed_credit_nameoncard);
			creditCvvField = (EditText) convertView.findViewById(R.id.ed_credit_cvv_no);
			// Up to four digits, numeric and masked, matching the four-digit CVV rule for the
			// "Amex" brand.
			creditCvvField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
			creditCvvField.setInputType(InputType.TYPE_CLASS_NUMBER);
			creditCvvField.setTransformationMethod(PasswordTransformationMethod.getInstance());

			creditThumbnail = (NetworkImageView) convertView.findViewById(R.id.Imv_creditcard_selected_thumbnail);

			creditCardTypeField.setOnClickListener(new View.OnClickListener() {
				public void onClick(View sd) {
					showCreditCardPicker();
				}
			});
			creditSampleCvvImage = (ImageView) convertView.findViewById(R.id.imv_credit_samplecvv_card);

			creditSampleCvvImage.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {

					final Dialog nagDialog = new Dialog(context);
					nagDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

					nagDialog.setContentView(inflater.inflate(R.layout.layout_img_cvv, null));

					nagDialog.show();
				}
			});

			creditPayButton = (Button) convertView.findViewById(R.id.btn_credit_make_payment);
			creditPayButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View sd) {

					// Credit uses payment type 2 and method 1, and sends name, number, MMYY expiry
					// and CVV; option and stored card id are cleared before the surcharge request.
					if (validateCreditCard()) {
						if (NetworkUtils.isNetworkAvailable(context)) {

							PaymentSession.getInstance().setPaymentType(2);
							PaymentSession.getInstance().setCardHolderName(creditNameField.getText().toString().trim());
							PaymentSession.getInstance().setCardNumber(creditCardNumber());

							PaymentSession.getInstance().setCardExpiry(creditExpiry());
							PaymentSession.getInstance().setPaymentMethod(1);

							PaymentSession.getInstance().setCvv(creditCvvField.getText().toString().trim());
							PaymentSession.getInstance().setPaymentOption("");
							PaymentSession.getInstance().setStoredCardId("");

							sendSid(PaymentSession.getInstance().getSessionId());
							requestSurcharge();
						} else {
							Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});

			creditCardBox1 = (EditText) convertView.findViewById(R.id.ed_credit_cardno_box1);
			creditCardBox2 = (EditText) convertView.findViewById(R.id.ed_credit_cardno_box2);
			creditCardBox3 = (EditText) convertView.findViewById(R.id.ed_credit_cardno_box3);
			creditCardBox4 = (EditText) convertView.findViewById(R.id.ed_credit_cardno_box4);

			// Moves focus on at four characters, as in the debit form.
			creditCardBox1.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (creditCardBox1.getText().toString().length() == 4) {
						creditCardBox2.requestFocus();
					}
				}

			});

			creditCardBox2.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (creditCardBox2.getText().toString().length() == 4) {
						creditCardBox3.requestFocus();
					}
				}

			});

			creditCardBox3.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (creditCardBox3.getText().toString().length() == 4) {
						creditCardBox4.requestFocus();
					}
				}

			});
		} else {
			Toast.makeText(context, "No Proper Operation Found", Toast.LENGTH_LONG).show();
		}
		return convertView;
	}

	/**
	 * Each child position gets a full form from getChildView, so a group with more than one child
	 * entry shows that many forms.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return this.paymentChildren.get(this.paymentGroups.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.paymentGroups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.paymentGroups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Unlike getChildView, this reuses a recycled convertView and only rebinds the bold header
	 * text.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = this.inflater.inflate(R.layout.list_group, null);

		}
		TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText(headerTitle);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Children are whole forms used through their own widgets, so the list does not treat them as
	 * selectable rows.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
