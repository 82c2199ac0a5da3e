/*
 * Builds a creation form at runtime for the bean code passed in the "beanCode" intent extra.
 * loadConfig reads the bean_<code>_ properties for fields, colors, padding, texts and the create
 * URL, then buildForm adds one EditText per field plus a submit button inside a ScrollView.
 * loadConfig must run first because buildForm reads every value it sets, and sendCreateRequest
 * hands createUrl to FormSubmitTask.
 */
package com.evlalix.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrotec.pp3.util.AppResources;
import com.evrotec.pp3.util.Utils;

public class GeneriCreateActivity extends Activity {

	String beanCode;
	private String fieldsSpec;
	private String bgColor;
	LinearLayout formLayout;
	String[] fieldNames;
	private String submitText;
	Context context;
	private Button submitButton;
	private String fieldsPadding;
	private String[] paddingValues;
	private String attrsToRead;
	private String createUrl;
	LinearLayout rootLayout;
	private TextView headerText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create);		
		context = this;

		// For beanCode "2", every property read in loadConfig uses keys such as
		// "bean_2_create_fields".
		beanCode = (String) getIntent().getSerializableExtra("beanCode");
		rootLayout= (LinearLayout) findViewById(R.id.rootLayoutCreation);
		headerText= (TextView) findViewById(R.id.createHeaderTxt);

		loadConfig();
		buildForm();
	}

	private void loadConfig() {
		
		fieldsSpec = AppResources.getProperty(
				ProjectIdentity.getProjectAccount(context), context, "bean_"
						+ beanCode + "_create_fields");
		bgColor = AppResources.getProperty(
				ProjectIdentity.getProjectAccount(context), context, "bean_"
						+ beanCode + "_create_bg_color");
		submitText = AppResources.getProperty(
				ProjectIdentity.getProjectAccount(context), context, "bean_"
						+ beanCode + "_submit_btn_text");

		fieldsPadding = AppResources.getProperty(
				ProjectIdentity.getProjectAccount(context), context, "bean_"
						+ beanCode + "_fields_padding");
		attrsToRead = AppResources.getProperty(
				ProjectIdentity.getProjectAccount(context), context, "bean_"
						+ beanCode + "_attrsToRead");

		// "name;email" yields two field names and therefore two inputs.
		fieldNames = fieldsSpec.split(";");
		createUrl = AppResources.getProperty(
				ProjectIdentity.getProjectAccount(context), context, "bean_"
						+ beanCode + "_create_url");
		// "10;5;10;5" gives left, top, right and bottom padding in pixels; buildForm reads four
		// values from this array.
		paddingValues = fieldsPadding != null ? fieldsPadding.split(";") : null;
	}

	private void buildForm() {
		if ( rootLayout == null ){
			return;
		}
		
		formLayout = new LinearLayout(context);
		formLayout.setOrientation(LinearLayout.VERTICAL);


		EditText editText;

		for (String fieldName : fieldNames) {

			editText = new EditText(context);
			// The tag records which field name the input belongs to, since the view has no id.
			editText.setTag(fieldName);
			editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			editText.setTypeface(Utils.loadTypeface(context,
					ProjectIdentity.getProjectAccount(context), "text_font"));
			// The hint is the label AppResources looks up for this field within this bean.
			editText.setHint(AppResources.getNestedLabel(ProjectIdentity.getProjectAccount(context), context, fieldName, beanCode));

			if (fieldsPadding != null && !"".equals(fieldsPadding)) {
				editText.setPadding(Integer.valueOf(paddingValues[0]),
						Integer.valueOf(paddingValues[1]),
						Integer.valueOf(paddingValues[2]),
						Integer.valueOf(paddingValues[3]));
			}

			formLayout.addView(editText); 
			
		}


		String header = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "bean_"
				+ beanCode + "_create_header_text");

		headerText.setPadding(0, 0, 0, 20);
		
		// Falls back to a fixed English header when the property is missing.
		if ( header != null ){
			headerText.setText(header);
		}else{
			headerText.setText("Here you can add a new element");
		}
		
		// The same color is applied to the form and the root so no uncolored area shows around the
		// form.
		formLayout.setBackgroundColor(Color.parseColor(bgColor));
		rootLayout.setBackgroundColor(Color.parseColor(bgColor));
				
		submitButton = new Button(context);
		submitButton.setText(submitText);
		submitButton.setTypeface(Utils.loadTypeface(context, ProjectIdentity.getProjectAccount(context), "text_font"));
		submitButton.setOnClickListener(new SubmitClickListener(this));
		formLayout.addView(submitButton);
		
		ScrollView scrollView = new ScrollView(context);
		// ScrollView accepts a single child, so every input and the button live inside formLayout.
		scrollView.addView(formLayout);
		rootLayout.addView(scrollView);
		

	}

	/**
	 * The task receives this activity and the create URL loaded by loadConfig.
	 */
	final void sendCreateRequest() {
		FormSubmitTask formSubmitTask = new FormSubmitTask(this);
		formSubmitTask.execute(new String[]{createUrl});
	}

}
