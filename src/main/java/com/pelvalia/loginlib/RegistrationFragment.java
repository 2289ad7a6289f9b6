/*
 * Shows a form pre-filled from a User passed in as JSON, copies the edited values back into that
 * same User on submit, checks the required fields and the terms box, and hands the User to
 * MobileAPI.startRegistration. The fragment keeps one User for its whole life: onCreate builds it
 * from the arguments, onCreateView reads it into the widgets, the submit listener writes it back,
 * and onRegistrationCompleted reads it again to store the names. Results arrive through EventBus,
 * so they reach this fragment only between onStart and onStop. On success it saves any new token
 * and closes through the host's OnFragmentCloseListener.
 */
package com.pelvalia.loginlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.pelvalia.commonlib.OnFragmentCloseListener;
import com.pelvalia.mobileapilib.MobileAPI;
import com.pelvalia.mobileapilib.models.RegistrationResult;
import com.pelvalia.mobileapilib.models.User;
import com.pelvalia.mobileapilib.models.UserLocation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Lets a user who is new after a social token exchange complete the profile the exchange returned,
 * and sends it to the server.
 */
public class RegistrationFragment extends Fragment
{
    /**
     * Bundle key under which newInstance stores the JSON user and onCreate reads it back.
     */
    private static final String ARG_USER = "user";

    /**
     * The host activity, set in onAttach and cleared in onDetach; used only to report that
     * registration finished.
     */
    private OnFragmentCloseListener _listener;
    /**
     * Never null after onCreate, and neither is its Address, so onCreateView and the submit
     * listener dereference both without checks.
     */
    private User _user;

    public RegistrationFragment() { }

    /**
     * User is neither Serializable nor Parcelable, so it goes into the arguments as JSON.
     */
    public static RegistrationFragment newInstance(User user)
    {
        RegistrationFragment fragment = new RegistrationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER, new Gson().toJson(user));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Gson returns null here when newInstance was given a null user, because that serialises
        // to "null"; the next check replaces it with an empty User.
        _user = new Gson().fromJson(getArguments().getString(ARG_USER), User.class);
        if (_user == null)
            _user = new User();
        // The profile from the exchange may lack an address; an empty UserLocation lets the
        // address fields bind and be written back.
        if (_user.Address == null)
            _user.Address = new UserLocation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final Context ctx = this.getContext();
        final View rootView = inflater.inflate(R.layout.registration_fragment, container, false);

        final EditText firstName = (EditText) rootView.findViewById(R.id.registration_FirstNameEditText);
        final EditText lastName = (EditText) rootView.findViewById(R.id.registration_LastNameEditText);
        final EditText email = (EditText) rootView.findViewById(R.id.registration_EmailEditText);
        final EditText phone = (EditText) rootView.findViewById(R.id.registration_PhoneEditText);
        final EditText street1 = (EditText) rootView.findViewById(R.id.registration_Street1EditText);
        final EditText street2 = (EditText) rootView.findViewById(R.id.registration_Street2EditText);
        final EditText city = (EditText) rootView.findViewById(R.id.registration_CityEditText);
        final EditText state = (EditText) rootView.findViewById(R.id.registration_StateEditText);
        final EditText zip = (EditText) rootView.findViewById(R.id.registration_ZipEditText);
        final EditText birthMonth = (EditText) rootView.findViewById(R.id.registration_BirthMonthEditText);
        final EditText birthDay = (EditText) rootView.findViewById(R.id.registration_BirthDayEditText);
        final EditText birthYear = (EditText) rootView.findViewById(R.id.registration_BirthYearEditText);
        final EditText gender = (EditText) rootView.findViewById(R.id.registration_GenderEditText);
        final CheckBox commOptIn = (CheckBox) rootView.findViewById(R.id.registration_CommOptInCheckBox);
        final CheckBox partnerOptIn = (CheckBox) rootView.findViewById(R.id.registration_PartnerOptInCheckBox);
        final CheckBox terms = (CheckBox) rootView.findViewById(R.id.registration_TermsCheckBox);

        // TextView.setText with a null value shows an empty box, so missing profile values need no
        // special case.
        firstName.setText(_user.FirstName);
        lastName.setText(_user.LastName);
        email.setText(_user.Email);
        phone.setText(_user.PhoneNumber);
        street1.setText(_user.Address.StreetAddress1);
        street2.setText(_user.Address.StreetAddress2);
        city.setText(_user.Address.City);
        state.setText(_user.Address.State);
        zip.setText(_user.Address.Zip);
        // An unset birth date part is 0 and shows as an empty field.
        birthMonth.setText(_user.BirthMonth == 0 ? "" : String.valueOf(_user.BirthMonth));
        birthDay.setText(_user.BirthDay == 0 ? "" : String.valueOf(_user.BirthDay));
        birthYear.setText(_user.BirthYear == 0 ? "" : String.valueOf(_user.BirthYear));
        gender.setText(_user.Gender);
        commOptIn.setChecked(_user.CommunicationsOptIn);
        partnerOptIn.setChecked(_user.PartnerCommunicationsOptIn);
        terms.setChecked(_user.TermsConditionsAccepted);

        Button submitButton = (Button) rootView.findViewById(R.id.registration_SubmitButton);
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Every field is copied into _user before validation, so the values typed in stay
                // in _user even when a check below rejects the submit.
                _user.FirstName = firstName.getText().toString().trim();
                _user.LastName = lastName.getText().toString().trim();
                _user.Email = email.getText().toString().trim();
                _user.PhoneNumber = phone.getText().toString().trim();
                _user.Address.StreetAddress1 = street1.getText().toString().trim();
                _user.Address.StreetAddress2 = street2.getText().toString().trim();
                _user.Address.City = city.getText().toString().trim();
                _user.Address.State = state.getText().toString().trim();
                _user.Address.Zip = zip.getText().toString().trim();
                // parseNumber turns "07" into 7 and turns "" or "July" into 0, the same unset
                // value that onCreateView shows as a blank field.
                _user.BirthMonth = parseNumber(birthMonth);
                _user.BirthDay = parseNumber(birthDay);
                _user.BirthYear = parseNumber(birthYear);
                _user.Gender = gender.getText().toString().trim();
                _user.CommunicationsOptIn = commOptIn.isChecked();
                _user.PartnerCommunicationsOptIn = partnerOptIn.isChecked();
                _user.TermsConditionsAccepted = terms.isChecked();

                // Only names and email are required; address, phone, birth date and gender may be
                // empty or 0. The checks use trimmed values, so a name made only of spaces counts
                // as missing.
                if (_user.FirstName.isEmpty() || _user.LastName.isEmpty() || _user.Email.isEmpty())
                {
                    LoginHelper.ShowAnErrorMessage(getActivity(), "Missing Information", "Please enter your first name, last name and email address.");
                    return;
                }
                if (!_user.TermsConditionsAccepted)
                {
                    LoginHelper.ShowAnErrorMessage(getActivity(), "Terms and Conditions", "Terms and conditions must be accepted to use this application.");
                    return;
                }

                // LoginFragment stored the exchange's token before opening this screen; MobileAPI
                // takes it from there the way the app does at start.
                LoginHelper.IsUserLoggedIn(ctx);
                // The outcome arrives later as a RegistrationResult event.
                MobileAPI.startRegistration(ctx, _user);
            }
        });

        return rootView;
    }

    // An empty or unreadable number counts as unset (0).
    private static int parseNumber(EditText field)
    {
        try
        {
            // Integer.parseInt throws NumberFormatException both for non-numeric text and for an
            // empty string, so both cases fall to the catch.
            return Integer.parseInt(field.getText().toString().trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host must implement OnFragmentCloseListener; any other context fails at attach time
        // rather than later, when registration completes.
        if (context instanceof OnFragmentCloseListener)
            _listener = (OnFragmentCloseListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement OnFragmentCloseListener");
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        _listener = null;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registered only while started, so a result posted after onStop is not delivered here and
        // the form stays open.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Runs on the main thread, because MobileAPI posts its results through a main-looper Handler,
     * so the widgets and the listener can be used directly.
     */
    @Subscribe
    public void onRegistrationCompleted(RegistrationResult result)
    {
        // MobileAPI sets Status to this value only when the server answered with a 2xx code; any
        // other code, a network error or an unreadable body gives FAILURE.
        if ("com.pelvalia.commlib.SUCCESS".equals(result.Status))
        {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
            // A token issued with the registration replaces the one from the exchange.
            if (result.LocalToken2 != null && result.LocalToken2.AccessToken != null)
                editor.putString("access_token", result.LocalToken2.AccessToken);
            // apply writes to disk later but updates the in-memory preferences at once, so
            // IsUserLoggedIn below already sees the new token.
            editor.apply();
            // Stores the names from the local _user as submitted, not from the server's reply.
            LoginHelper.StoreUserNames(getActivity(), _user);
            LoginHelper.IsUserLoggedIn(getActivity());

            // Finished
            _listener.onFragmentClose();
        }
        else
        {
            // The form stays open with its values, so the user can correct them and submit again.
            LoginHelper.ShowAnErrorMessage(getActivity(), "Registration Unsuccessful", "Unable to complete your registration. Please try again.");
        }
    }
}
