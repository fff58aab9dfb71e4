package com.zenvitec.buzzad.benefit.extauth.data;

/**
 * Ends the user's external-auth session.
 */
public interface ExternalAuthSessionDatasource {
    void resetSession();
}
