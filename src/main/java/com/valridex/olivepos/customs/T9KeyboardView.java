/*
 * Numeric keypad view that writes taps into its own text field and reports the resulting number to
 * a shared static listener. The show methods switch it between table number, user id, payment,
 * quantity and plain modes by hiding or showing keys, the Next button and a payment row, and by
 * setting the hint and icon. Taps on keys tagged as number buttons edit the text, which is
 * evaluated as a product of '*'-separated factors and sent to onValueSubmitted after each such
 * tap. The clear, backspace and Next keys are handled by view id. MaxValueFilter can restrict the
 * field to whole numbers within a range.
 */
package com.valridex.olivepos.customs;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valridex.olivepos.R;

public class T9KeyboardView extends FrameLayout implements View.OnClickListener{
	/**
	 * Static, so every keyboard reports to the last listener assigned; it must be set before the
	 * first tap.
	 */
	public static T9KeyListener listener;
	private EditText inputField;
	private TextView doneButton;
	Context context;
	ImageView imageView;

	public T9KeyboardView(Context context) {
		super(context);
		this.context=context;
		initLayout();
	}

	private void initLayout() {
		View view = inflate(context, R.layout.keyboard, this);
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		bindViews();
	}
	
	private void bindViews() {
		inputField = findView(R.id.password_field);        
        // Starts as plain visible text; setInuptType can switch it to masked input.
        setInuptType(0);
		imageView = findView(R.id.image);
		doneButton = (TextView) findView(R.id.t9_key_next);
		findView(R.id.t9_key_1).setOnClickListener(this);
		findView(R.id.t9_key_2).setOnClickListener(this);
		findView(R.id.t9_key_3).setOnClickListener(this);
		findView(R.id.t9_key_4).setOnClickListener(this);
		findView(R.id.t9_key_5).setOnClickListener(this);
		findView(R.id.t9_key_6).setOnClickListener(this);
		findView(R.id.t9_key_7).setOnClickListener(this);
		findView(R.id.t9_key_8).setOnClickListener(this);
		findView(R.id.t9_key_9).setOnClickListener(this);

		findView(R.id.t9_key_0P).setOnClickListener(this);
		findView(R.id.t9_key_00).setOnClickListener(this);
		findView(R.id.t9_key_000).setOnClickListener(this);
		findView(R.id.t9_key_cl).setOnClickListener(this);


		findView(R.id.t9_key_0).setOnClickListener(this);
		findView(R.id.t9_key_x).setOnClickListener(this);
		findView(R.id.t9_00).setOnClickListener(this);
		findView(R.id.t9_key_dot).setOnClickListener(this);

		doneButton.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int id) {
		return (T) super.findViewById(id);
	}

	/**
	 * Besides hiding keys, caps the field at 4 characters, which replaces any filter set earlier.
	 */
	public void showTableNumberInput() {
		findView(R.id.t9_key_x).setVisibility(View.GONE);
		findView(R.id.t9_key_0).setVisibility(View.VISIBLE);
		findView(R.id.t9_key_dot).setVisibility(View.GONE);
		findView(R.id.t9_00).setVisibility(View.GONE);
		setHint(getResources().getString(R.string.table_number));
		doneButton.setVisibility(View.VISIBLE);
		setImage(R.drawable.ic_table_input);
		doneButton.setText(context.getResources().getString(R.string.enter));
		findView(R.id.payment_row).setVisibility(View.GONE);
		setMaxLength(4);
	}

	public void showSimpleInput() {
		findView(R.id.t9_key_cl).setVisibility(View.VISIBLE);
		doneButton.setVisibility(View.GONE);
		findView(R.id.t9_key_dot).setVisibility(View.VISIBLE);
		findView(R.id.t9_00).setVisibility(View.GONE);
		findView(R.id.payment_row).setVisibility(View.GONE);
		findView(R.id.t9_key_x).setVisibility(View.GONE);
		findView(R.id.t9_key_0).setVisibility(View.VISIBLE);
	}

	public void showPaymentInput(){
		findView(R.id.t9_key_x).setVisibility(View.VISIBLE);
		findView(R.id.t9_key_0).setVisibility(View.GONE);
		findView(R.id.t9_key_dot).setVisibility(View.VISIBLE);
		doneButton.setVisibility(View.GONE);
		setHint(context.getResources().getString(R.string.enter_amount_paid_hint));
		findView(R.id.t9_00).setVisibility(View.GONE);
		findView(R.id.payment_row).setVisibility(View.VISIBLE);
		inputField.setGravity(Gravity.LEFT);
		// Each call adds another watcher; empty text sits on the left and any text on the right.
		inputField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String inputText = String.valueOf(s);

				if(inputText.trim().isEmpty()){
					inputField.setGravity(Gravity.LEFT);
				}else {
					inputField.setGravity(Gravity.RIGHT);
				}
			}
		});
	}

	public void showUserIdInput() {
		findView(R.id.t9_key_x).setVisibility(View.GONE);
		findView(R.id.t9_key_0).setVisibility(View.VISIBLE);
		findView(R.id.t9_key_dot).setVisibility(View.GONE);
		findView(R.id.t9_00).setVisibility(View.GONE);
		setHint(context.getResources().getString(R.string.user_id));
		doneButton.setVisibility(View.VISIBLE);
		setImage(R.drawable.ic_user_main_reading);
		doneButton.setText(context.getResources().getString(R.string.enter));
		findView(R.id.payment_row).setVisibility(View.GONE);
	}

	/**
	 * Clears the field before reading it, so getInputText sees empty text and the listener
	 * receives 0.0.
	 */
	public void submitInput(){
		inputField.setText(null);
		listener.onValueSubmitted(Double.parseDouble(getInputText()));
	}

	/**
	 * Empty text yields "0.0", so callers that parse the result get 0 rather than an exception.
	 */
	public String getInputText(){
		String value = inputField.getText().toString();
		if(value.isEmpty()){
			value = "0.0";
		}
		return !value.equals(null) ? value : "0.0";
	}
	
	public void showQuantityInput() {
		findView(R.id.t9_key_cl).setVisibility(View.VISIBLE);
		doneButton.setVisibility(View.GONE);
		findView(R.id.t9_key_dot).setVisibility(View.GONE);
		findView(R.id.t9_00).setVisibility(View.VISIBLE);
		findView(R.id.payment_row).setVisibility(View.GONE);
		findView(R.id.t9_key_x).setVisibility(View.GONE);
		findView(R.id.t9_key_0).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Keys tagged "number_button" edit the text; all others are handled by id in the switch
		// below.
		if (v.getTag() != null && "number_button".equals(v.getTag())) {
			TextView view = (TextView) v;

			String tapChar = (String) view.getText();

			String content = inputField.getText().toString();

			boolean isLastCharDot = false, isLastCharX = false;
			// Empty content makes substring(-1) throw, so both flags stay false.
			try {
				String lastChar = content.substring(content.length() - 1);
				isLastCharDot = lastChar.equals(".");
				isLastCharX = lastChar.equals("*");
			} catch (Exception ex) { }

			// A dot is added only if the text does not already end in one and the last
			// '*'-separated factor has none yet. Example: "2.5*3" becomes "2.5*3.", "2.5" stays
			// unchanged, and empty text becomes ".".
			if (tapChar.equals(".")) {
				if (!isLastCharDot) {
					try {
						String[] arrayContent = content.split("\\*");
						String lastPart = arrayContent[arrayContent.length - 1];

						if (!lastPart.contains(".")) {
							inputField.append(((TextView) v).getText());
						}
					} catch (Exception ex) {
						if (!content.contains(".")) {
							inputField.append(view.getText());
						}
					}
				}
			} else if (tapChar.equals("x")) {
				// Refused on empty text and right after a dot or '*', so no factor between two '*'
				// is ever empty.
				if (!isLastCharDot && !isLastCharX && !content.equals("")) {
					inputField.append("*");
				}
			} else {
				inputField.append(view.getText());
			}

			content = inputField.getText().toString();
			// Starts at 1.0 and multiplies every factor that parses. Example: "2.5*3." splits into
			// "2.5" and "3.", giving 7.5. "4*" splits into just "4", because split drops trailing
			// empty strings, giving 4.0.
			Double multipliedValue = 1.0;

			if (content.equals("") || content.equals(".") || content.equals("*")) {
				multipliedValue = 0.0;
			} else {
				try {
					String[] arrConent = content.split("\\*");
					if (arrConent.length == 0) {
						multipliedValue = 0.0;
					}
					for (int i = 0; i < arrConent.length; i++) {
						try {
							Double val = Double.parseDouble(arrConent[i]);
							multipliedValue = multipliedValue * val;
						} catch (Exception e) {
							// An unparsable factor is skipped and leaves the product unchanged.
							e.printStackTrace();
						}
					}
				} catch (Exception ex) {
					multipliedValue = Double.parseDouble(content);
				}
			}
			try {
				// A product of exactly 1.0 is reported as 0.0 unless the text contains a '1'.
				if (multipliedValue.equals(1.0) && !content.contains("1")) {
					listener.onValueSubmitted(0.0);
				} else {
					listener.onValueSubmitted(multipliedValue);
				}

			} catch (Exception ex) {
				// If the listener call throws, the field is cleared and 0.0 is sent through
				// submitInput instead.
				submitInput();
			}

		} else {
			switch (v.getId()) {
				case R.id.t9_key_cl:
					submitInput();
					break;
				case R.id.t9_key_next:
					// Next reports the field parsed as a number, with empty text read as 0.0.
					listener.onNextClicked(Double.parseDouble(getInputText()));
					break;
				// When this key is not tagged as a number button, it deletes the last character;
				// the listener is not told, and the text is evaluated again only on the next
				// number tap.
				case R.id.t9_key_x:
					String inputText = inputField.getText().toString();
					if (!inputText.isEmpty()) {
						inputField.setText(inputText.substring(0, inputText.length() - 1));
					}
			}
		}
	}

	public void setDoneButtonText(String text){
		doneButton.setText(text);
	}
	
	public void setHint(String text) {
		inputField.setHint(text + "");
	}

	public void setImage(int imageId){
		// Id 0 hides the icon instead of loading a resource.
		if(imageId==0){
			imageView.setVisibility(View.GONE);
		}else{
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(imageId);
		}
	}

	public void setInuptType(int type){
        if(type==0){
            inputField.setInputType(InputType.TYPE_CLASS_TEXT);
        }else{
            inputField.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

	/**
	 * setMaxLength and setMaxValue each replace the whole filter list, so the later call removes
	 * the other limit.
	 */
	public void setMaxLength(int length){
		inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}
	public void setMaxValue(int number){
		inputField.setFilters(new InputFilter[] {new MaxValueFilter(0,number)});
	}
	/**
	 * Accepts an edit only if the whole resulting text parses as an int within the bounds.
	 * Anything else, such as a lone sign or a value over the limit, is refused by returning "".
	 */
	public class MaxValueFilter implements InputFilter {


		private int maxValue;
		private int minValue;  

		/**
		 * Constructor: Two arguments, an int for a minimum number, and
		 * an int for a maximum number in an interval of numbers that
		 * the user is allowed to enter.  For only a maximum value,
		 * simply put in 0 for min.
		 * @param min An int for minimum value
		 * @param max An int for maximum value
		 */
		public MaxValueFilter(int min, int max) {
			minValue = min;
			maxValue = max;
		}  

		/**
		 * Required method for implementing InputFilter interface.  CharSequence
		 * source     :  New character being entered into the field
		 * int start      : First character of string entered if multiple characters,
		 *                   if single character start = end
		 * int end        : Last character of string entered, if single, start=end
		 * Spanned dest   : Current string in the field
		 * int dstart     : Position of first character of new entry
		 * int dest1      : Position of last character of new entry
		 */
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dest1) {
			try {  
				// Builds the text the field would hold: the replaced span is removed, then the
				// whole source is inserted at dstart. Example with max 50: "4" plus a typed "5"
				// gives "45", which is accepted; "6" plus "0" gives "60", which is refused.
				String newString = dest.toString().substring(0, dstart) + dest.toString().substring(dest1); 
				String inputStr = newString.substring(0, dstart) + source.toString() + newString.substring(dstart);
				int input = Integer.parseInt(inputStr);

				// A value below the minimum, typed into an otherwise empty field, is replaced by
				// the minimum itself.
				if (input < minValue && newString.equals("")) {
					return String.valueOf(minValue);
				} else if(isInRange(minValue, maxValue, input)){
					// Reject input while the field has leading zeros.
					String cleaned = dest.toString().replaceFirst("^0+(?!$)", "");

					if (cleaned.length() < dest.toString().length()) {
						return "";
					} 
					return null;
				} 

			} catch (NumberFormatException ignored) { }  

			// Returning "" drops the new characters. A deletion's source is already empty, so the
			// deletion still goes through and the field can be emptied even though "" does not
			// parse.
			return "";
		}  

		/**
		 * Boolean method, returns true if value is inside the range:  a < b or a > b
		 */
		private boolean isInRange(int a, int b, int value) {
			// Both bounds are inclusive, so (0, 50) accepts both 0 and 50.
			return b > a ? value >= a && value <= b : value >= b && value <= a;
		}  
	}

	/**
	 * Helper method to set values of text field
	 */
	public void setText(String str) {
		inputField.setText(str);
	}
	public interface T9KeyListener {
		void onValueSubmitted(Double value);
		void onNextClicked(Double value);
	}
}
