/*
 * Groups fixed int identifiers into five static nested classes, for strings, layouts, views,
 * colors and a miscellaneous set, so other code can name each one by a Java constant. The values
 * leave as plain ints: PreferenceHelper, for instance, passes StringIds.app_name straight to
 * Resources.getString to name its preferences file. There are no methods and no mutable state;
 * every member is a static final int set from a literal, so the compiler copies each value into
 * the classes that read it. The same field name can appear in more than one group with a different
 * value.
 */
package com.obdafen.android.sdk;

/**
 * Declares no constructor, so it gets the implicit public one, but an instance carries nothing
 * because every member is static; callers reach the constants as ResourceIds.StringIds.app_name
 * and so on.
 */
public final class ResourceIds {
	
	/**
	 * Every constant is an int, so the compiler cannot tell a value from this group apart from a
	 * view, layout or color value; taking a constant from the wrong nested class still compiles,
	 * and the mismatch only shows when the receiving call runs.
	 */
	public final static class StringIds {

		/**
		 * ViewIds also has action_settings, with 2131624696 there against 2131165224 here, so the
		 * name must be qualified by its nested class; static-importing both StringIds.* and
		 * ViewIds.* makes an unqualified action_settings an ambiguous reference and a compile
		 * error.
		 */
		public final static int action_settings = 2131165224;
		/**
		 * PreferenceHelper resolves this id on every read and write to name its SharedPreferences
		 * file; if it resolves to a different string, both methods move to another file, and
		 * values stored under the old name are no longer found, so reads return the empty string.
		 */
		public final static int app_name = 2131165238;
		public final static int hello_world = 2131165437;
		public final static int hostname = 2131165438;
		public final static int title_activity_payment = 2131165544;
		public final static int title_activity_payment_detail = 2131165545;
		public final static int title_activity_payment_failure = 2131165546;
		public final static int title_activity_payment_success = 2131165547;
		public final static int title_activity_test__transaction_details = 2131165548;
		/**
		 * Declaration order does not follow numeric order: bill_address is 2131165243, smaller
		 * than title_activity_payment above it at 2131165544, so nothing should rely on these
		 * fields being sorted or contiguous.
		 */
		public final static int bill_address = 2131165243;
		public final static int bill_city = 2131165244;
		public final static int bill_country = 2131165245;
		public final static int bill_email = 2131165246;
		public final static int bill_name = 2131165247;
		public final static int bill_phone = 2131165248;
		public final static int bill_state = 2131165249;
		public final static int bill_zip = 2131165250;
		public final static int del_address = 2131165303;
		public final static int del_city = 2131165304;
		public final static int del_country = 2131165305;
		public final static int del_name = 2131165306;
		public final static int del_phone = 2131165307;
		public final static int del_state = 2131165308;
		public final static int del_zip = 2131165309;
		public final static int btn_reset = 2131165255;
		/**
		 * btn_send differs only in case from ViewIds.btn_Send; Java identifiers are
		 * case-sensitive, so these are two constants, 2131165256 here and 2131624680 there, and
		 * with both groups statically imported a one-letter slip in case silently picks the other
		 * group's value.
		 */
		public final static int btn_send = 2131165256;
		/**
		 * MiscIds also has payment_failure, as 2131689474 against 2131165470 here, so a caller
		 * must choose the group that matches the call it feeds.
		 */
		public final static int payment_failure = 2131165470;
		public final static int trans_description = 2131165559;
		public final static int trans_saleamt = 2131165560;
		public final static int title_activity_idle_time_out = 2131165543;
		public final static int trans_title = 2131165561;
		public final static int billing_title = 2131165251;
		/**
		 * ViewIds has its own btn_submit, 2131624176, distinct from 2131165257 here.
		 */
		public final static int btn_submit = 2131165257;
		public final static int chk_save_card = 2131165292;
		public final static int title_surcharge = 2131165553;
		/**
		 * Shares its name with ViewIds.tv_note, which holds 2131624137 instead of 2131165564.
		 */
		public final static int tv_note = 2131165564;
		public final static int deliveryaddress_title = 2131165310;
		/**
		 * New constants can go anywhere in this class because nothing depends on position, but
		 * each value must stay an int literal or other compile-time constant, so that it is still
		 * inlined into callers and still usable as a switch case label.
		 */
		public final static int title_activity_webview = 2131165552;
	}

	/**
	 * Same static final int form as the other groups; because callers receive the literal copied
	 * at compile time, editing a value here changes nothing for an already compiled caller until
	 * that caller is rebuilt.
	 */
	public final static class LayoutIds {
			
		/**
		 * LayoutIds.activity_payment and StringIds.title_activity_payment are separate constants
		 * in separate groups, and similar names across groups imply no link between their values.
		 */
		public final static int activity_payment = 2130968614;
		public final static int activity_payment_details = 2130968615;
		public final static int activity_payment_failure = 2130968616;
		public final static int adapter_customalert = 2130968623;
		public final static int list_popup = 2130968687;
		public final static int list_row = 2130968688;
		public final static int tes_transaction_details = 2130968713;
		public final static int inflater_amount = 2130968678;
		public final static int adapter_item_major_bank = 2130968626;
		public final static int adapter_major_banks = 2130968627;
		public final static int item_major = 2130968679;
		public final static int layout_debitcard = 2130968682;
		public final static int layout_netbanking = 2130968684;
		public final static int list_group = 2130968686;
		public final static int list_storedcard = 2130968689;
		public final static int layout_cashcard = 2130968680;
		public final static int layout_creditcard = 2130968681;
		public final static int layout_storedcard = 2130968685;
		public final static int layout_img_cvv = 2130968683;
		public final static int payment_detail2 = 2130968707;
		public final static int list_storedcard_popup = 2130968690;
		public final static int activity_idle_time_out = 2130968612;
		/**
		 * Names such as inflate_discurency are used as written; renaming any field breaks every
		 * source reference to it at compile time, while callers compiled earlier keep working with
		 * the value already inlined.
		 */
		public final static int inflate_discurency = 2130968677;
	}

	/**
	 * The largest group, and its names overlap StringIds in places such as action_settings,
	 * tv_note and btn_submit; each overlap is a separate constant with its own value.
	 */
	public final static class ViewIds {
			
		public final static int action_settings = 2131624696;
		public final static int table_payment = 2131624139;
		public final static int lvExp = 2131624074;
		public final static int ll_pmtamt = 2131624079;
		public final static int tv_pmtamt = 2131624080;
		public final static int et_pmtamt = 2131624081;
		public final static int ll_transtitle =  2131624077;
		public final static int tv_transtitle =  2131624078;
		public final static int tv_amount_currency = 2131624082;
		public final static int tv_description =  2131624084;
		public final static int ll_description =  2131624083;
		public final static int et_description =  2131624085;
		public final static int rl_header =  2131624070;
		public final static int rl_footer =  2131624075;
		public final static int ll_sv_content =  2131624062;
		public final static int tv_selectpayment_placeholder =  2131624073;
		public final static int et_deliveryname =  2131624116;
		public final static int et_deliveryaddress =  2131624119;
		public final static int et_deliverycity =  2131624122;
		public final static int et_deliverycntry =  2131624131;
		public final static int et_deliverystate =  2131624125;
		public final static int et_deliveryzip =  2131624128;
		public final static int et_deliveryphone =  2131624134;
		public final static int ll_deliveryname =  2131624114;
		public final static int ll_deliveryaddress =  2131624117;
		public final static int ll_deliverycity =  2131624120;
		public final static int ll_deliverycntry =  2131624129;
		public final static int ll_deliverystate =  2131624123;
		public final static int ll_deliveryzip =  2131624126;
		public final static int ll_deliveryphone =  2131624132;
		public final static int tv_deliveryname =  2131624115;
		public final static int tv_deliveryaddress =  2131624118;
		public final static int tv_deliverycity =  2131624121;
		public final static int tv_deliverycntry =  2131624130;
		public final static int tv_deliverystate =  2131624124;
		public final static int tv_deliveryzip =  2131624127;
		public final static int tv_deliveryphone =  2131624133;
		/**
		 * With StringIds.* and ViewIds.* both statically imported, an unqualified tv_note is
		 * ambiguous and does not compile, since StringIds.tv_note is 2131165564 and this one is
		 * 2131624137.
		 */
		public final static int tv_note = 2131624137;
		public final static int btn_save = 2131624136;
		public final static int imv_header_logo =  2131624071;
		public final static int relative_id =  2131624072;
		public final static int tv_deliveryadd =  2131624113;
		public final static int ll_deliveryadd =  2131624112;
		public final static int sc_view =  2131624138;
		public final static int et_billaddress = 2131624093;
		public final static int tv_billaddress = 2131624092;
		public final static int tv_billaddress_title = 2131624087;
		public final static int ll_billaddress_title = 2131624086;
		public final static int et_billname = 2131624090;
		public final static int tv_billname = 2131624089;
		public final static int ll_billaddress = 2131624091;
		public final static int ll_billname = 2131624088;
		public final static int tv_billcity = 2131624095;
		public final static int ll_billcity = 2131624094;
		public final static int tv_billste = 2131624098;
		public final static int ll_billste = 2131624097;
		public final static int tv_billcntry = 2131624104;
		public final static int ll_billcntry = 2131624103;
		public final static int tv_billzip = 2131624101;
		public final static int ll_billzip = 2131624100;
		public final static int et_billcity = 2131624096;
		public final static int et_billste = 2131624099;
		public final static int et_bill_cntry = 2131624105;
		public final static int et_billzip = 2131624102;
		public final static int et_billemail = 2131624108;
		public final static int tv_billemail = 2131624107;
		public final static int ll_billemail = 2131624106;
		public final static int et_phone = 2131624111;
		public final static int tv_billphone = 2131624110;
		public final static int ll_billphone = 2131624109;
		public final static int btn_retry = 2131624067;
		public final static int btn_cancel = 2131624068;
		public final static int tv_payment_success_title     = 2131624063;
		public final static int tv_payment_reference_number  = 2131624064;
		public final static int tv_payment_Amount            = 2131624065;
		public final static int ll_button                    = 2131624066;
		public final static int textDialog                   = 2131624170;
		public final static int btn_close                    = 2131624169;
		public final static int ll_dynamic_view              = 2131624171;
		/**
		 * Not the same constant as StringIds.btn_submit, which is 2131165257.
		 */
		public final static int btn_submit                   = 2131624176;
		public final static int txtTitle                     = 2131624213;
		public final static int imgIcon                      = 2131624212;
		public final static int table_major_bank             = 2131624214;
		public final static int tv_listheader                = 2131624637;
		public final static int spin_currence                = 2131624533;
		public final static int tv_amount                    = 2131624532;
		public final static int et_amountId                  = 2131624534;
		public final static int spin_countrycode             = 2131624535;
		public final static int imageView1                   = 2131624536;
		public final static int llMajors                     = 2131624627;
		public final static int tbl_layout                  = 2131624679;
		/**
		 * Capital S sets this apart from StringIds.btn_send; only the case of one letter separates
		 * the two names, and their values differ, 2131624680 here and 2131165256 there.
		 */
		public final static int btn_Send = 2131624680;
		public final static int rl_credit_header = 2131624546;
		public final static int ll_col1 = 2131624537;
		public final static int rb1_row1 = 2131624538;
		public final static int Imv_cashcard_selected_thumbnail = 2131624543;
		public final static int tv_cashcard_selectcard_placeholder = 2131624541;
		public final static int rl_inner_cashcard = 2131624540;
		public final static int btn_cashcard_submit = 2131624545;
		public final static int ed_cashcard = 2131624544;
		public final static int rl_ed_cashcard = 2131624542;
		public final static int Imv_creditcard_selected_thumbnail = 2131624551;
		public final static int rl_creditcard_type = 2131624550;
		public final static int tv_creditcard_cardtype_placeholder = 2131624549;
		public final static int rl_inner_creditcard = 2131624548;
		public final static int ed_creditcard_type = 2131624552;
		public final static int rl_credicard_payment = 2131624553;
		public final static int ll_credit_cardNo = 2131624558;
		public final static int tv_credit_nameoncard = 2131624554;
		public final static int ll_credit_expiry_mmyy = 2131624563;
		public final static int ed_credit_nameoncard = 2131624555;
		public final static int sp_credit_cardexpiry_mm = 2131624564;
		public final static int sp_credit_cardexpiry_yy = 2131624565;
		public final static int ed_credit_cvv_no = 2131624567;
		public final static int imv_credit_samplecvv_card = 2131624568;
		public final static int tv_credit_card_expiry_placeholder = 2131624562;
		public final static int tv_credit_card_cvv_placeholder = 2131624566;
		public final static int rl_credit_insideOutside = 2131624569;
		public final static int rb_credit_insideOutside_inside = 2131624572;
		public final static int rb_credit_insideOutside_outside = 2131624573;
		public final static int rg_expiry_insideOutside = 2131624571;
		public final static int rl_credit_outside_details = 2131624574;
		public final static int tv_credit_outsidedetails_placeholder = 2131624575;
		public final static int tv_credit_outsidedetails_nameoncard = 2131624576;
		public final static int ll_credit_outsidedetails_namedetails = 2131624577;
		public final static int ed_credit_outsidedetails_firstname = 2131624579;
		public final static int ed_credit_outsidedetails_middlename = 2131624580;
		public final static int ll_credit_outsidedetails_namedetails_surnamelastname = 2131624581;
		public final static int ed_credit_outsidedetails_lastname = 2131624582;
		public final static int sp_credit_outsidedetails_name_title = 2131624578;
		public final static int tv_credit_outsidedetails_address_placeholder = 2131624583;
		public final static int ed_credit_outsidedetails_address = 2131624584;
		public final static int tv_credit_outsidedetails_city_placeholder = 2131624585;
		public final static int ed_credit_outsidedetails_city = 2131624586;
		public final static int tv_credit_outsidedetails_country_placeholder = 2131624589;
		public final static int ed_credit_outsidedetails_country = 2131624590;
		public final static int tv_credit_outsidedetails_postalcode_placeholder = 2131624587;
		public final static int ed_credit_outsidedetails_postalcode = 2131624588;
		public final static int btn_credit_checkbox = 2131624591;
		public final static int more_info_credit = 2131624592;
		public final static int btn_credit_make_payment = 2131624593;
		/**
		 * The four card-number box ids run 2131624556, 2131624559, 2131624560 and 2131624561,
		 * while tv_credit_cardnumber_placeholder, 2131624557, falls between the first two, so one
		 * id cannot be computed from another by adding an offset.
		 */
		public final static int ed_credit_cardno_box1 = 2131624556;
		public final static int ed_credit_cardno_box2 = 2131624559;
		public final static int ed_credit_cardno_box3 = 2131624560;
		public final static int ed_credit_cardno_box4 = 2131624561;
		public final static int tv_credit_cardnumber_placeholder = 2131624557;
		public final static int rg_expiry_cvv = 2131624612;
		public final static int rb_expirycvv_available = 2131624613;
		public final static int rb_expirycvv_notavailable = 2131624614;
		public final static int tv_credit_cardissued_placeholder = 2131624570;
		public final static int tv_credit_currency = 2131624594;
		public final static int lay_table_parent = 2131624076;
		public final static int tv_order_amount = 2131624172;
		public final static int tv_service_charge = 2131624173;
		public final static int tv_service_tax = 2131624174;
		public final static int tv_total_amount = 2131624175;
		public final static int lay_relbtn = 2131624135;
		public final static int Imv_debitcard_selected_thumbnail = 2131624599;
		public final static int rl_debitcard_type = 2131624598;
		public final static int tv_debitcard_cardtype_placeholder = 2131624597;
		public final static int rl_inner_debitcard = 2131624596;
		public final static int ed_debitcard_type = 2131624600;
		public final static int rl_debitcard_payment = 2131624601;
		public final static int ll_debit_cardNo = 2131624606;
		public final static int ll_debit_expiry_mmyy = 2131624617;
		public final static int ed_debit_nameoncard = 2131624603;
		public final static int tv_debit_nameoncard = 2131624602;
		public final static int sp_debit_cardexpiry_mm = 2131624618;
		public final static int sp_debit_cardexpiry_yy = 2131624619;
		public final static int ed_debit_cvv_no = 2131624621;
		public final static int imv_debit_samplecvv_card = 2131624622;
		public final static int tv_debit_card_expiry_placeholder = 2131624616;
		public final static int tv_debit_card_cvv_placeholder = 2131624620;
		public final static int rl_debit_expirycvv = 2131624610;
		public final static int rl_debit_cardExpiryCvvdetails = 2131624615;
		public final static int tv_debit_card_expiry_CVV_placeholder = 2131624611;
		public final static int btn_debit_checkbox = 2131624623;
		public final static int more_info_debit = 2131624624;
		public final static int btn_debit_make_payment = 2131624625;
		public final static int ed_debit_cardno_box1 = 2131624604;
		public final static int ed_debit_cardno_box2 = 2131624607;
		public final static int ed_debit_cardno_box3 = 2131624608;
		public final static int ed_debit_cardno_box4 = 2131624609;
		public final static int rl_debit_header = 2131624595;
		public final static int tv_debit_cardnumber_placeholder = 2131624605;
		public final static int topText = 2131624547;
		public final static int tv_debit_currency = 2131624626;
		public final static int tv_netbanking_selectbank_placeholder = 2131624629;
		public final static int Imv_netbanking_selected_thumbnail = 2131624631;
		public final static int rl_inner_netbanking = 2131624628;
		public final static int ed_netbanking_bank = 2131624632;
		public final static int btn_netbanking_submit = 2131624633;
		public final static int rl_ed_netbanking = 2131624630;
		public final static int Imv_netbanking_selected_thumbnail1 = 2131624539;
		public final static int Imv_storedcard_selected_thumbnail = 2131624641;
		public final static int stored_card_layout = 2131624634;
		public final static int lv_list= 2131624638;
		public final static int list_storedcard_lay = 2131624640;
		public final static int tv_storedcard_cvv_placeholder = 2131624648;
		public final static int tv_storedcard_id_placeholder = 2131624647;
		public final static int tv_storedcard_cardnumber_placeholder = 2131624649;
		public final static int title = 2131624010;
		public final static int btn_storedcard_submit = 2131624652;
		public final static int topBar = 2131624636;
		public final static int storedcard_details_rl = 2131624642;
		public final static int tv_storedcard_amount_placeholder = 2131624643;
		public final static int tv_storedcard_brand_placeholder = 2131624644;
		public final static int tv_storedcard_name_placeholder = 2131624645;
		public final static int tv_storedcard_number_placeholder = 2131624646;
		public final static int thumbnail = 2131624639;
		public final static int ed_storedcard = 2131624651;
		public final static int rl_ed_storedcard = 2131624650;
		/**
		 * The group has no lookup or check method, so an id absent here cannot be reached through
		 * ResourceIds and has to be added as a new field.
		 */
		public final static int lblListHeader = 2131624635;
	} 

	/**
	 * Names such as genre and year are used as they stand; each entry is only an int literal, and
	 * nothing in this class resolves or checks it.
	 */
	public final static class ColorIds {
			
		public final static int grey_bg = 2131492929;
		public final static int edittext_bg = 2131492924;
		public final static int btn_shape_bg = 2131492899;
		public final static int a_color = 2131492865;
		public final static int genre = 2131492928;
		public final static int year = 2131492981;
		public final static int sky_blue = 2131492967;
		public final static int table_bg = 2131492972;
		public final static int header_end_bg = 2131492930;
		public final static int header_start_bg = 2131492931;
		public final static int list_row_start_color = 2131492938;
		public final static int list_row_end_color = 2131492935;
		public final static int list_row_hover_start_color = 2131492937;
		public final static int list_row_hover_end_color = 2131492936;
		public final static int list_divider = 2131492934;
		public final static int blue_bg = 2131492891;
		public final static int btn_blue = 2131492898;
		public final static int edittext_grey = 2131492925;
		public final static int blue = 2131492890;
		public final static int white = 2131492980;
				
	}

	/**
	 * payment_failure here, 2131689474, is a different int from StringIds.payment_failure,
	 * 2131165470, so the two cannot be swapped.
	 */
	public final static class MiscIds {

		public final static int payment_failure = 2131689474;
		/**
		 * Each literal in this file is below Integer.MAX_VALUE, 2147483647; the largest,
		 * payment_success at 2131689475, still fits an int, and a literal beyond that limit would
		 * fail to compile rather than wrap.
		 */
		public final static int payment_success = 2131689475;
		/**
		 * Declared last though its value, 2131689473, is the smallest of the three here, so
		 * declaration order carries no meaning in this group either.
		 */
		public final static int menu_idle_time_out = 2131689473;
	}
}
