/*
 * Builds a fixed tree of string identifiers for UI elements, grouped first by area (Common, Combo,
 * Login) and then by screen or dialog. Each screen object holds a `name` const, and its element
 * constants add a dot and a suffix to that name, so every id reads as area, screen and element,
 * such as "Common.Toast.Notice". All values are const vals made only from literals and other
 * consts, so each string is fixed at compile time and can be used wherever Kotlin needs a
 * constant, such as annotation arguments or when branches. Six inner objects instead hold short
 * lowercase keys with no prefix, used as action parameter names rather than element ids.
 */
package com.landaren.combo.plugin.ui

/**
 * The class has no members of its own; everything is reached through the nested objects by
 * qualified name, for example ElementId.Login.PhoneLogin.CAPTCHA_INPUT, with no instance needed,
 * and internal keeps all of it inside this module.
 */
internal class ElementId {
    internal object Common {
        /**
         * Inside a nested object, `$name` resolves to the innermost object's own `name`, not to
         * this one, and the nested names are written as full literals, so changing this value does
         * not change any child id.
         */
        const val name = "Common"
        internal object Loading {
            /**
             * Loading declares no element constants, so the only id it provides is its own name,
             * "Common.Loading".
             */
            const val name = "Common.Loading"
        }

        internal object Toast {
            const val name = "Common.Toast"

            /**
             * Here `$name` is Toast.name, so NOTICE becomes "Common.Toast.Notice" and ATTRIBUTE
             * becomes "Common.Toast.Attribute".
             */
            const val NOTICE = "$name.Notice"

            const val ATTRIBUTE = "$name.Attribute"
        }

        internal object LoadingToast {
            /**
             * LoadingToast is its own screen with its own prefix, so its NOTICE,
             * "Common.LoadingToast.Notice", never equals Toast.NOTICE even though both end in
             * ".Notice".
             */
            const val name = "Common.LoadingToast"

            const val NOTICE = "$name.Notice"
        }

        internal object Confirm {
            const val name = "Common.Confirm"

            const val NOTICE = "$name.Notice"

            /**
             * Confirm identifies its two buttons by position (LeftButton, RightButton) rather than
             * by action, the same pattern Login.AgreeAlert uses under its own prefix.
             */
            const val LEFT_BUTTON = "$name.LeftButton"

            const val RIGHT_BUTTON = "$name.RightButton"
        }

        internal object Alert {
            const val name = "Common.Alert"

            const val NOTICE = "$name.Notice"

            /**
             * Alert's ids are distinct from Confirm's by prefix alone; for example CONFIRM_BUTTON
             * here is "Common.Alert.ConfirmButton", and Confirm has no constant with that suffix.
             */
            const val CHECK_BOX = "$name.CheckBox"

            const val CLOSE_BUTTON = "$name.CloseButton"

            const val CONFIRM_BUTTON = "$name.ConfirmButton"
        }

    }

    internal object Combo {
        const val name = "Combo"
        internal object Protocol {
            /**
             * Protocol and OverseaProtocol reuse several suffixes, but the prefixes keep them
             * apart: "Combo.Protocol.AcceptButton" versus "Combo.OverseaProtocol.AcceptButton".
             */
            const val name = "Combo.Protocol"

            const val NOTICE = "$name.Notice"

            const val TITLE = "$name.Title"

            const val ACCEPT_BUTTON = "$name.AcceptButton"

            const val REFUSE_BUTTON = "$name.RefuseButton"

            const val USER_AGREEMENT_HYPERLINK = "$name.UserAgreementHyperLink"

            const val USER_PRIVACY_HYPERLINK = "$name.UserPrivacyHyperLink"

            const val MINORS_HYPERLINK = "$name.MinorsHyperLink"

            const val THIRD_PRIVACY_HYPERLINK = "$name.ThirdPrivacyHyperLink"
        }

        internal object OverseaProtocol {
            const val name = "Combo.OverseaProtocol"

            const val ACCEPT_BUTTON = "$name.AcceptButton"

            const val REFUSE_BUTTON = "$name.RefuseButton"

            const val USER_AGREEMENT_HYPERLINK = "$name.UserAgreementHyperLink"

            const val USER_PRIVACY_HYPERLINK = "$name.UserPrivacyHyperLink"

            const val MARKETING_HYPERLINK = "$name.MarketingHyperLink"

            const val NOTICE = "$name.Notice"

            const val TITLE = "$name.Title"

            /**
             * From here on, each of the three agreements (user agreement, user privacy, marketing)
             * gets a checkbox id, a tip id and an optional-tip id, and an agree-all checkbox and
             * tip come first.
             */
            const val AGREE_ALL_CHECKBOX = "$name.AgreeAllCheckBox"

            const val AGREE_ALL_TIP = "$name.AgreeAllTip"

            const val AGREE_USER_AGREEMENT_CHECKBOX = "$name.AgreeUserAgreementCheckBox"

            const val AGREE_USER_AGREEMENT_TIP = "$name.AgreeUserAgreementTip"

            const val USER_AGREEMENT_OPTIONAL_TIP = "$name.UserAgreementOptionalTip"

            const val AGREE_USER_PRIVACY_CHECKBOX = "$name.AgreeUserPrivacyCheckBox"

            const val AGREE_USER_PRIVACY_TIP = "$name.AgreeUserPrivacyTip"

            const val USER_PRIVACY_OPTIONAL_TIP = "$name.UserPrivacyOptionalTip"

            const val AGREE_MARKETING_CHECKBOX = "$name.AgreeMarketingCheckBox"

            const val AGREE_MARKETING_TIP = "$name.AgreeMarketingTip"

            const val MARKETING_OPTIONAL_TIP = "$name.MarketingOptionalTip"
        }
    }

    internal object Login {
        const val name = "Login"

        internal object AccountLogin {
            /**
             * AccountLogin and PhoneLogin share many suffixes, such as CloseButton,
             * GuestLoginButton and EnterGameButton, and differ only by prefix; moving a constant
             * between them changes its id.
             */
            const val name = "Login.AccountLogin"

            const val CLOSE_BUTTON = "$name.CloseButton"

            const val BACK_BUTTON = "$name.BackButton"

            const val NO_ACCOUNT_TIP = "$name.NoAccountTip"

            const val ACCOUNT_INPUT = "$name.AccountInput"

            const val PASSWORD_INPUT = "$name.PasswordInput"

            const val GUEST_LOGIN_BUTTON = "$name.GuestLoginButton"

            const val FORGET_PASSWORD_BUTTON = "$name.ForgetPasswordButton"

            const val AUTH_LOGIN_BUTTON = "$name.AuthLoginButton"

            const val PHONE_LOGIN_BUTTON = "$name.PhoneLoginButton"

            const val REGISTER_BUTTON = "$name.RegisterButton"

            const val USER_AGREEMENT = "$name.UserAgreement"

            const val ENTER_GAME_BUTTON = "$name.EnterGameButton"

            const val TAP_TAP_LOGIN_BUTTON = "$name.TapTapLoginButton"

            const val USER_AGREEMENT_CHECKBOX = "$name.UserAgreementCheckBox"

            const val USER_AGREEMENT_TIP = "$name.UserAgreementTip"

            const val USER_PRIVACY = "$name.UserPrivacy"
        }

        internal object PhoneLogin {
            /**
             * PhoneLogin names its number field PHONE_NUMBER_INPUT, and its string suffix is
             * "PhoneNumberInput", the same suffix that PhoneBind, SafePhone and PhoneRegister use
             * under the shorter constant name PHONE_INPUT.
             */
            const val name = "Login.PhoneLogin"

            const val CLOSE_BUTTON = "$name.CloseButton"

            const val BACK_BUTTON = "$name.BackButton"

            const val ZONE_TIP = "$name.ZoneTip"

            const val PHONE_NUMBER_INPUT = "$name.PhoneNumberInput"

            const val CAPTCHA_INPUT = "$name.CaptchaInput"

            const val GUEST_LOGIN_BUTTON = "$name.GuestLoginButton"

            const val ACCOUNT_LOGIN_BUTTON = "$name.AccountLoginButton"

            const val LOCAL_PHONE_LOGIN_BUTTON = "$name.LocalPhoneLoginButton"

            const val AUTH_LOGIN_BUTTON = "$name.AuthLoginButton"

            const val ENTER_GAME_BUTTON = "$name.EnterGameButton"

            const val GET_CAPTCHA_BUTTON = "$name.GetCaptchaButton"

            const val TAP_TAP_LOGIN_BUTTON = "$name.TapTapLoginButton"

            const val USER_AGREEMENT_CHECKBOX = "$name.UserAgreementCheckBox"

            const val USER_AGREEMENT_TIP = "$name.UserAgreementTip"

            const val USER_AGREEMENT = "$name.UserAgreement"

            const val USER_PRIVACY = "$name.UserPrivacy"
        }

        internal object AgreeAlert {
            const val name = "Login.AgreeAlert"

            const val USER_AGREEMENT_HYPERLINK = "$name.UserAgreementHyperLink"

            const val USER_PRIVACY_HYPERLINK = "$name.UserPrivacyHyperLink"

            const val TELECOM_HYPERLINK = "$name.TelecomHyperLink"

            const val NOTICE = "$name.Notice"

            const val LEFT_BUTTON = "$name.LeftButton"

            const val RIGHT_BUTTON = "$name.RightButton"
        }

        internal object SuccessTip {
            const val name = "Login.SuccessTip"

            const val ACCOUNT_ICON = "$name.AccountIcon"

            const val TIP = "$name.Tip"
        }

        internal object RealName {
            const val name = "Login.RealName"

            const val BACK_BUTTON = "$name.BackButton"

            const val TITLE = "$name.Title"

            const val NOTICE = "$name.Notice"

            const val NAME_INPUT = "$name.NameInput"

            const val NAME_TIP = "$name.NameTip"

            /**
             * The suffix is spelled "IDInput" with a capital ID, and Kotlin string comparison is
             * case-sensitive, so "IdInput" would be a different id.
             */
            const val ID_INPUT = "$name.IDInput"

            const val ID_TIP = "$name.IDTip"

            const val HELP_BUTTON = "$name.HelpButton"

            const val CONFIRM_BUTTON = "$name.ConfirmButton"
        }

        internal object SocialLogin {
            /**
             * SocialLogin declares no element constants; its only id is "Login.SocialLogin".
             */
            const val name = "Login.SocialLogin"
        }

        internal object ModifyRealName {
            const val name = "Login.ModifyRealName"

            const val BACK_BUTTON = "$name.BackButton"

            const val TITLE = "$name.Title"

            const val NOTICE = "$name.Notice"

            /**
             * PROMPT_HINT is the one element ModifyRealName has that RealName lacks; their other
             * suffixes match, with the prefixes telling them apart.
             */
            const val PROMPT_HINT = "$name.PromptHint"

            const val NAME_INPUT = "$name.NameInput"

            const val NAME_TIP = "$name.NameTip"

            const val ID_INPUT = "$name.IDInput"

            const val ID_TIP = "$name.IDTip"

            const val HELP_BUTTON = "$name.HelpButton"

            const val CONFIRM_BUTTON = "$name.ConfirmButton"
        }

        internal object ModifyRealNamePhoneVerify {
            const val name = "Login.ModifyRealNamePhoneVerify"

            const val BACK_BUTTON = "$name.BackButton"

            const val CLOSE_BUTTON = "$name.CloseButton"

            const val CAPTCHA_INPUT = "$name.CaptchaInput"

            /**
             * The constant name and the string differ: EMAIL_BUTTON holds
             * "Login.ModifyRealNamePhoneVerify.EmailVerifyButton", and only the string is the id,
             * so renaming the constant leaves the id the same.
             */
            const val EMAIL_BUTTON = "$name.EmailVerifyButton"

            const val OTHER_BUTTON = "$name.OtherVerifyButton"

            const val NOTICE = "$name.Notice"

            const val GET_CAPTCHA_BUTTON = "$name.GetCaptchaButton"

            const val VERIFY_TIP = "$name.VerifyTip"

            const val VERIFY_BUTTON = "$name.VerifyButton"
        }

        internal object ModifyRealNameEmailVerify {
            const val name = "Login.ModifyRealNameEmailVerify"

            const val BACK_BUTTON = "$name.BackButton"

            const val CLOSE_BUTTON = "$name.CloseButton"

            const val CAPTCHA_INPUT = "$name.CaptchaInput"

            /**
             * This mirrors the phone screen the other way round: PHONE_BUTTON points to the phone
             * screen from the email screen, with the suffix "PhoneVerifyButton".
             */
            const val PHONE_BUTTON = "$name.PhoneVerifyButton"

            const val OTHER_BUTTON = "$name.OtherVerifyButton"

            const val NOTICE = "$name.Notice"

            const val GET_CAPTCHA_BUTTON = "$name.GetCaptchaButton"

            const val VERIFY_TIP = "$name.VerifyTip"

            const val VERIFY_BUTTON = "$name.VerifyButton"
        }

        internal object OverseaAccountLogin {
            const val name = "Login.OverseaAccountLogin"

            const val CLOSE_BUTTON = "$name.CloseButton"

            const val ACCOUNT_INPUT = "$name.AccountInput"

            const val PASSWORD_INPUT = "$name.PasswordInput"

            /**
             * GUEST_BUTTON holds the suffix "GuestLoginButton", which matches
             * AccountLogin.GUEST_LOGIN_BUTTON apart from the prefix.
             */
            const val GUEST_BUTTON = "$name.GuestLoginButton"

            const val FORGET_PASSWORD_BUTTON = "$name.ForgetPasswordButton"

            const val LOGIN_BUTTON = "$name.LoginButton"

            const val REGISTER_BUTTON = "$name.RegisterButton"

            const val FACEBOOK_LOGIN_BUTTON = "$name.FacebookLoginButton"

            const val GOOGLE_LOGIN_BUTTON = "$name.GoogleLoginButton"

            const val TWITTER_LOGIN_BUTTON = "$name.TwitterLoginButton"

            internal object LoginParam {
                /**
                 * These keys are plain words with no `$name` prefix, so they equal
                 * BindAccountActionParam's ACCOUNT and PASSWORD exactly; they name fields passed
                 * with an action, not elements.
                 */
                const val ACCOUNT = "account"
                const val PASSWORD = "password"
            }
        }

        internal object OverseaNewDeviceEmailVerify {
            const val name = "Login.OverseaNewDeviceEmailVerify"

            const val BACK_BUTTON = "$name.BackButton"

            const val EMAIL = "$name.Email"

            const val MESSAGE = "$name.Message"

            const val QUESTION_BUTTON = "$name.QuestionButton"

            const val CAPTCHA_INPUT = "$name.CaptchaInput"

            const val GET_CAPTCHA_BUTTON = "$name.GetCaptchaButton"

            const val NEXT_BUTTON = "$name.NextButton"

            const val SWITCH_BUTTON = "$name.SwitchButton"

            internal object EmailVerifyActionParam {

                /**
                 * "captcha" and "retcode" also appear unprefixed in the other verify and bind
                 * parameter objects, so each of these constants equals the one with the same name
                 * in those objects.
                 */
                const val CAPTCHA = "captcha"
                const val RET_CODE = "retcode"
            }
        }

        internal object OverseaNewDevicePhoneVerify {
            const val name = "Login.OverseaNewDevicePhoneVerify"

            const val BACK_BUTTON = "$name.BackButton"

            const val PHONE = "$name.Phone"

            const val MESSAGE = "$name.Message"

            const val QUESTION_BUTTON = "$name.QuestionButton"

            const val CAPTCHA_INPUT = "$name.CaptchaInput"

            const val GET_CAPTCHA_BUTTON = "$name.GetCaptchaButton"

            const val NEXT_BUTTON = "$name.NextButton"

            const val SWITCH_BUTTON = "$name.SwitchButton"

            internal object PhoneVerifyActionParam {
                const val CAPTCHA = "captcha"
                const val RET_CODE = "retcode"
            }
        }

        internal object OverseaBindAccountPopup {
            const val name = "Login.OverseaBindAccountPopup"

            const val CLOSE_BUTTON = "$name.CloseButton"

            const val MESSAGE = "$name.Message"

            const val BIND_ACCOUNT_BUTTON = "$name.BindAccountButton"

            const val REGISTER_BUTTON = "$name.RegisterButton"
        }

        internal object OverseaBindAccount {
            const val name = "Login.OverseaBindAccount"

            const val BACK_BUTTON = "$name.BackButton"

            const val CLOSE_BUTTON = "$name.CloseButton"

            const val USER_NAME_INPUT = "$name.UserNameInput"

            const val PASSWORD_INPUT = "$name.PasswordInput"

            /**
             * The suffix here is "ForgotPasswordButton", while AccountLogin and
             * OverseaAccountLogin use "ForgetPasswordButton", so these ids differ in more than
             * their prefix.
             */
            const val FORGOT_PASSWORD_BUTTON = "$name.ForgotPasswordButton"

            const val LINK_BUTTON = "$name.LinkButton"

            internal object BindAccountActionParam {
                const val ACCOUNT = "account"
                const val PASSWORD = "password"
            }
        }

        internal object OverseaDeviceAlert {
            const val name = "Login.OverseaDeviceAlert"

            const val BACK_BUTTON = "$name.BackButton"

            const val CLOSE_BUTTON = "$name.CloseButton"

            const val MESSAGE = "$name.Message"

            const val DEVICE_LIST = "$name.DeviceList"

            const val LINK_EMAIL_BUTTON = "$name.LinkEmailButton"

            const val KNOW_BUTTON = "$name.KnowButton"
        }

        internal object OverseaVerifyPhoneNumber {

            const val name = "Login.OverseaVerifyPhoneNumber"

            const val PHONE_NUMBER = "$name.PhoneNumber"

            const val BACK_BUTTON = "$name.BackButton"

            const val MESSAGE = "$name.Message"

            const val CLOSE_BUTTON = "$name.CloseButton"

            const val CAPTCHA_INPUT = "$name.CaptchaInput"

            const val GET_CAPTCHA_BUTTON = "$name.GetCaptchaButton"

            const val NEXT_BUTTON = "$name.NextButton"

            internal object VerifyPhoneNumberActionParam {

                const val CAPTCHA = "captcha"

                const val RET_CODE = "retcode"
            }
        }

        internal object OverseaBindEmail {

            const val name = "Login.OverseaBindEmail"

            const val BACK_BUTTON = "$name.BackButton"

            const val CLOSE_BUTTON = "$name.CloseButton"

            const val MESSAGE = "$name.Message"

            const val EMAIL_INPUT = "$name.EmailInput"

            const val CAPTCHA_INPUT = "$name.CaptchaInput"

            const val GET_CAPTCHA_BUTTON = "$name.GetCaptchaButton"

            const val BIND_EMAIL_BUTTON = "$name.BindEmailButton"

            internal object BindEmailActionParam {

                /**
                 * BindEmailActionParam is the only parameter object that adds an "email" key next
                 * to "captcha" and "retcode".
                 */
                const val EMAIL = "email"

                const val CAPTCHA = "captcha"

                const val RET_CODE = "retcode"

            }
        }

        // Shares its ids with Reactivation
        internal object ReactivateAccount {
            /**
             * Because this name equals Reactivation.name, every constant here is the same string
             * as its counterpart there; for example both MESSAGE values are
             * "Login.Reactivation.Message". Changing the name in only one of the two objects would
             * end that equality.
             */
            const val name = "Login.Reactivation"

            const val MESSAGE = "$name.Message"

            const val CANCEL_BUTTON = "$name.CancelButton"

            const val CONFIRM_BUTTON = "$name.ConfirmButton"
        }

        internal object NewDeviceVerify {
            const val name = "Login.NewDeviceVerify"

            const val BACK_BUTTON = "$name.BackButton"

            const val CLOSE_BUTTON = "$name.CloseButton"

            const val NOTICE = "$name.Notice"

            const val VERIFY_TIP = "$name.VerifyTip"

            /**
             * PROBLEM_BUTTON holds the suffix "EncounterProblemButton"; the id is the string, not
             * the constant name.
             */
            const val PROBLEM_BUTTON = "$name.EncounterProblemButton"

            const val CAPTCHA_INPUT = "$name.CaptchaInput"

            const val GET_CAPTCHA_BUTTON = "$name.GetCaptchaButton"

            const val VERIFY_BUTTON = "$name.VerifyButton"
        }

        internal object Reactivation {
            /**
             * This name is also used by ReactivateAccount, so a value taken from either object
             * cannot be told apart by comparing strings.
             */
            const val name = "Login.Reactivation"

            const val MESSAGE = "$name.Message"

            const val CANCEL_BUTTON = "$name.CancelButton"

            const val CONFIRM_BUTTON = "$name.ConfirmButton"
        }

        internal object PhoneBind {
            const val name = "Login.PhoneBind"

            const val CLOSE_BUTTON = "$name.CloseButton"

            const val NOTICE = "$name.Notice"

            const val ZONE_TIP = "$name.ZoneTip"

            /**
             * PHONE_INPUT resolves to "Login.PhoneBind.PhoneNumberInput"; the constant name is
             * shorter than its suffix.
             */
            const val PHONE_INPUT = "$name.PhoneNumberInput"

            const val CAPTCHA_INPUT = "$name.CaptchaInput"

            const val GET_CAPTCHA_BUTTON = "$name.GetCaptchaButton"

            const val BIND_BUTTON = "$name.BindButton"
        }

        internal object SafePhone {
            const val name = "Login.SafePhone"

            const val BACK_BUTTON = "$name.BackButton"

            const val CLOSE_BUTTON = "$name.CloseButton"

            const val NOTICE = "$name.Notice"

            const val ZONE_TIP = "$name.ZoneTip"

            const val PHONE_INPUT = "$name.PhoneNumberInput"

            const val CAPTCHA_INPUT = "$name.CaptchaInput"

            const val GET_CAPTCHA_BUTTON = "$name.GetCaptchaButton"

            /**
             * SafePhone has a back button, which PhoneBind lacks, and it ends in a verify button
             * instead of a bind button.
             */
            const val VERIFY_BUTTON = "$name.VerifyButton"

        }

        internal object SafePhoneEmailVerify {
            /**
             * SafePhoneEmailVerify has no phone or zone fields; it shows a VerifyTip next to the
             * captcha input and its get-captcha button.
             */
            const val name = "Login.SafePhoneEmailVerify"

            const val BACK_BUTTON = "$name.BackButton"

            const val CLOSE_BUTTON = "$name.CloseButton"

            const val NOTICE = "$name.Notice"

            const val VERIFY_TIP = "$name.VerifyTip"

            const val CAPTCHA_INPUT = "$name.CaptchaInput"

            const val GET_CAPTCHA_BUTTON = "$name.GetCaptchaButton"

            const val VERIFY_BUTTON = "$name.VerifyButton"

        }

        internal object PhoneRegister {
            const val name = "Login.PhoneRegister"

            const val CLOSE_BUTTON = "$name.CloseButton"

            const val BACK_BUTTON = "$name.BackButton"

            const val ZONE_TIP = "$name.ZoneTip"

            const val PHONE_INPUT = "$name.PhoneNumberInput"

            const val CAPTCHA_INPUT = "$name.CaptchaInput"

            const val GET_CAPTCHA_BUTTON = "$name.GetCaptchaButton"

            /**
             * UA_CHECKBOX and UA_TIP hold the full suffixes "UserAgreementCheckBox" and
             * "UserAgreementTip", the same suffixes AccountLogin and PhoneLogin use under longer
             * constant names.
             */
            const val UA_CHECKBOX = "$name.UserAgreementCheckBox"

            const val UA_TIP = "$name.UserAgreementTip"

            const val USER_AGREEMENT = "$name.UserAgreement"

            const val USER_PRIVACY = "$name.UserPrivacy"

            /**
             * LOGIN_BUTTON resolves to "Login.PhoneRegister.RegisterAndLoginButton", so its string
             * suffix contains more than its constant name.
             */
            const val LOGIN_BUTTON = "$name.RegisterAndLoginButton"
        }
    }
}
