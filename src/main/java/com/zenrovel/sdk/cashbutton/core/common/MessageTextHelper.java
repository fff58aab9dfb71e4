/*
 * Builds the subject and body of a recovery-code email from string resources. The body formats the
 * provider user ID read from PrefRepository.Account into a resource template. The subject gets the
 * app label in square brackets as a prefix when a label can be read.
 */
package com.zenrovel.sdk.cashbutton.core.common;

import android.content.Context;

import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository;

import kotlin.jvm.internal.Intrinsics;

public final class MessageTextHelper {

    public static final MessageTextHelper INSTANCE = new MessageTextHelper();

    private MessageTextHelper() {
    }

    public final String makeRecoveryCodeEmailBody(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String body;
        // If the resource lookup or the formatting throws, a fixed Korean-language label followed
        // by the same ID is used instead.
        try {
            body = String.format(context.getString(R.string.zenrovel_string_message_recovery_code_email_body_text), PrefRepository.Account.INSTANCE.getProviderUserID()).toString();
        } catch (Exception e) {
            body = "회원코드 : " + PrefRepository.Account.INSTANCE.getProviderUserID();
        }
        return body;
    }

    public final String makeRecoveryCodeEmailSubject(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String subject;
        // Stays empty if loading the label throws, which makes the code choose the subject without
        // a prefix.
        CharSequence appLabelName = "";
        try {
            appLabelName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        } catch (Exception ignore) {

        }
        if (appLabelName.length() > 0) {
            // Example: for the label "Demo", the subject becomes "[Demo] " followed by the subject
            // resource text.
            subject = "[" + appLabelName + "] " + context.getString(R.string.zenrovel_string_message_recovery_code_email_subject_text);
        } else {
            subject = context.getString(R.string.zenrovel_string_message_recovery_code_email_subject_text);
            Intrinsics.checkNotNullExpressionValue(subject, "context.getString(R.stri\u2026_code_email_subject_text)");
        }
        return subject;
    }
}
