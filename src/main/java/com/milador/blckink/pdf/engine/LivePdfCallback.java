/*
 * Lets requests report back to the manager: user info fetched by hash, the user sync result, and
 * each stage of a document list request (started, failed, result, rejected). LivePdfManager
 * implements it, and RequestManager passes it to createConnection for every request it runs.
 */
package com.milador.blckink.pdf.engine;

import com.milador.blckink.pdf.engine.livepdf.DocListRequest;
import com.milador.blckink.pdf.engine.livepdf.UserInfoByHashRequest;
import com.milador.blckink.pdf.engine.livepdf.UserInfoRequest;
import com.milador.blckink.pdf.engine.model.DocListResponse;
import com.milador.blckink.pdf.engine.model.UserProfile;

public interface LivePdfCallback {

    public void onUserInfoLoaded(UserInfoByHashRequest request, UserProfile profile);

    public void onRequestStarted(DocListRequest request);

    public void onRequestFailed(DocListRequest request, String message);

    public void onRequestResult(DocListRequest request, DocListResponse response);

    public void onUserSynced(UserInfoRequest request, UserProfile profile);

    public void onRequestRejected(DocListRequest request, String message);
}
