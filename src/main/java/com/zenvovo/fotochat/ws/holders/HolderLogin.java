/*
 * Keeps sign-up and login input in one process-wide object. getInstance creates that object lazily
 * under a lock, while every getter and setter reads and writes plain fields without locking. The
 * location setters ignore "0.0" ids and empty text, so earlier values survive such calls. Each
 * isValid method checks its own set of fields, adds one line per failed check, and stores the
 * joined text for getInvalidErrorMessage only when some check fails.
 */
package com.zenvovo.fotochat.ws.holders;

import android.content.Context;
import android.text.TextUtils;

import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.utils.UString;

/**
 * Singleton holding info on a registration/login action, so that it can be accessed from inside
 * any class where you need to set/get user info, without passing it through bundles.
 */
public class HolderLogin {

    //singleton instance
    private static HolderLogin INSTANCE;

    //user info from sign in/up that gets passed around.
    private String mUsername;
    private String mPassword;
    private String mEmail;
    private String mGender;
    private String mInterestedIn;
    private String mInterestedInText;
    private String mYear;
    private String mMonth;
    private String mDay;

    /**
     * Location ids are kept as strings, and "0.0" counts as unset both in the setters and in
     * isValidData.
     */
    private String mIPAddress;
    private String mCityId;
    private String mRegionId;
    private String mCountryId;
    private String mLocationText;

    //validation error message from the last failed check
    private String mInvalidErrorMessage;
    /**
     * Not checked by any of the validators.
     */
    private String imagePath;

    private HolderLogin() {
        //private constructor to make this a singleton instance.
    }

    /**
     * synchronized makes the null check and the creation one atomic step, so two threads calling
     * at once cannot create two instances.
     */
    public static synchronized HolderLogin getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new HolderLogin();
        }

        return INSTANCE;
    }

    public String getInterestedInText() {
        return mInterestedInText;
    }

    public void setInterestedInText(String interestedInText) {
        mInterestedInText = interestedInText;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String gender) {
        mGender = gender;
    }

    public String getInterestedIn() {
        return mInterestedIn;
    }

    /**
     * The parameter has the same name as the field, so this. is needed to assign the field.
     */
    public void setInterestedIn(String mInterestedIn) {
        this.mInterestedIn = mInterestedIn;
    }

    public String getYear() {
        return mYear;
    }

    public void setYear(String year) {
        mYear = year;
    }

    public String getMonth() {
        return mMonth;
    }

    public void setMonth(String month) {
        mMonth = month;
    }

    public String getDay() {
        return mDay;
    }

    public void setDay(String day) {
        mDay = day;
    }

    public String getIPAddress() {
        return mIPAddress;
    }

    public void setIPAddress(String IPAddress) {
        mIPAddress = IPAddress;
    }

    public String getCityId() {
        return mCityId;
    }

    /**
     * equals is called on the argument, so a null id throws NullPointerException; any other value,
     * including an empty one, is stored.
     */
    public void setCityId(String cityId) {
        //"0.0" is ignored as an unset id
        if (!cityId.equals("0.0")) {
            mCityId = cityId;
        }
    }

    public void setLocationText(String text) {
        // A null text throws NullPointerException; an empty text leaves the previous location in
        // place.
        if (!text.isEmpty()) {
            mLocationText = text;
        }
    }

    public String getRegionId() {
        return mRegionId;
    }

    public void setRegionId(String regionId) {
        // Same rule as setCityId: passing "0.0" keeps the current value, so a region that was
        // never set stays null.
        if (!regionId.equals("0.0")) {
            mRegionId = regionId;
        }
    }

    public String getCountryId() {
        return mCountryId;
    }

    public void setCountryId(String countryId) {
        if (!countryId.equals("0.0")) {
            mCountryId = countryId;
        }
    }

    /**
     * Checks the email format through UString.isValidEmail and that the password is non-empty;
     * e.g. a bad email and an empty password give two lines, the mail message and then the
     * password message, each ending in a newline.
     */
    public boolean isValidCredentialsData(Context context) {
        boolean isValid = true;
        StringBuilder errorStringBuilder = new StringBuilder();

        if (!UString.isValidEmail(getEmail())) {
            isValid = false;
            errorStringBuilder.append(context.getString(R.string.sign_up_invalid_mail));
            errorStringBuilder.append("\n");
        }

        if (TextUtils.isEmpty(getPassword())) {
            isValid = false;
            errorStringBuilder.append(context.getString(R.string.sign_up_invalid_password));
            errorStringBuilder.append("\n");
        }

        // The message is written only on failure, so after a passing check getInvalidErrorMessage
        // still returns the text of the last failed one.
        if (!isValid) {
            setInvalidErrorMessage(errorStringBuilder.toString());
        }
        return isValid;
    }

    public boolean isValidNameData(Context context) {
        boolean isValid = true;
        StringBuilder errorStringBuilder = new StringBuilder();

        if (TextUtils.isEmpty(getUsername())) {
            isValid = false;
            errorStringBuilder.append(context.getString(R.string.sign_up_invalid_username));
            errorStringBuilder.append("\n");
        }
        if (!isValid) {
            setInvalidErrorMessage(errorStringBuilder.toString());
        }
        return isValid;
    }

    public boolean isValidInterestsData(Context context) {
        boolean isValid = true;
        StringBuilder errorStringBuilder = new StringBuilder();


        // Only the year stands for the birthday here; month and day are not checked, and the
        // interested-in line below is a fixed English string rather than a resource.
        if (TextUtils.isEmpty(getYear())) {
            isValid = false;
            errorStringBuilder.append(context.getString(R.string.sign_up_invalid_birthday));
            errorStringBuilder.append("\n");
        }

        if (TextUtils.isEmpty(getInterestedIn())) {
            isValid = false;
            errorStringBuilder.append("Interested in is invalid!");
            errorStringBuilder.append("\n");
        }
        if (!isValid) {
            setInvalidErrorMessage(errorStringBuilder.toString());
        }

        return isValid;
    }

    /**
     * Runs every check of the narrower validators plus country, city, region and location text,
     * and does not stop at the first failure, so the message lists each failed field in this
     * order.
     */
    public boolean isValidData(Context context) {
        boolean isValid = true;
        StringBuilder errorStringBuilder = new StringBuilder();

        if (!UString.isValidEmail(getEmail())) {
            isValid = false;
            errorStringBuilder.append(context.getString(R.string.sign_up_invalid_mail));
            errorStringBuilder.append("\n");
        }

        if (TextUtils.isEmpty(getPassword())) {
            isValid = false;
            errorStringBuilder.append(context.getString(R.string.sign_up_invalid_password));
            errorStringBuilder.append("\n");
        }
        // Unlike isValidInterestsData, this birthday message is a fixed English string, not the
        // sign_up_invalid_birthday resource.
        if (TextUtils.isEmpty(getYear())) {
            isValid = false;
            errorStringBuilder.append("Birthday is invalid!");
            errorStringBuilder.append("\n");
        }
        if (TextUtils.isEmpty(getInterestedIn())) {
            isValid = false;
            errorStringBuilder.append("Interested in is invalid!");
            errorStringBuilder.append("\n");
        }
        if (TextUtils.isEmpty(getUsername())) {
            isValid = false;
            errorStringBuilder.append(context.getString(R.string.sign_up_invalid_username));
            errorStringBuilder.append("\n");
        }

        // TextUtils.isEmpty treats null as empty, so an id whose setter was never called, or was
        // only ever given "0.0", fails here.
        if (TextUtils.isEmpty(getCountryId()) || getCountryId().equals("0.0")) {
            isValid = false;
            errorStringBuilder.append(context.getString(R.string.sign_up_invalid_country));
            errorStringBuilder.append("\n");
        }

        if (TextUtils.isEmpty(getCityId()) || getCityId().equals("0.0")) {
            isValid = false;
            errorStringBuilder.append(context.getString(R.string.sign_up_invalid_city));
            errorStringBuilder.append("\n");
        }

        if (TextUtils.isEmpty(getRegionId()) || getRegionId().equals("0.0")) {
            isValid = false;
            errorStringBuilder.append(context.getString(R.string.sign_up_invalid_region));
            errorStringBuilder.append("\n");
        }

        // Read from the field because there is no getter; a null or empty text fails.
        if (TextUtils.isEmpty(mLocationText)) {
            isValid = false;
            errorStringBuilder.append(context.getString(R.string.sign_up_invalid_location));
            errorStringBuilder.append("\n");
        }

        if (!isValid) {
            setInvalidErrorMessage(errorStringBuilder.toString());
        }

        return isValid;
    }

    public String getInvalidErrorMessage() {
        return mInvalidErrorMessage;
    }

    private void setInvalidErrorMessage(String errorMessage) {
        this.mInvalidErrorMessage = errorMessage;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Lists every field except mLocationText, which does not appear in the output.
     */
    @Override
    public String toString() {
        return "HolderLogin{" +
                "mUsername='" + mUsername + '\'' +
                ", mPassword='" + mPassword + '\'' +
                ", mEmail='" + mEmail + '\'' +
                ", mGender='" + mGender + '\'' +
                ", mInterestedIn='" + mInterestedIn + '\'' +
                ", mInterestedInText='" + mInterestedInText + '\'' +
                ", mYear='" + mYear + '\'' +
                ", mMonth='" + mMonth + '\'' +
                ", mDay='" + mDay + '\'' +
                ", mIPAddress='" + mIPAddress + '\'' +
                ", mCityId='" + mCityId + '\'' +
                ", mRegionId='" + mRegionId + '\'' +
                ", mCountryId='" + mCountryId + '\'' +
                ", mInvalidErrorMessage='" + mInvalidErrorMessage + '\'' +
                ", imagePath='" + imagePath + '\'' +
                '}';
    }
}
