/*
 * Declares the passport network calls of the login module, one method per request. Each takes a
 * request parameter object and an RpcService.Callback typed to the response that call yields.
 * Several calls share response types: four answer plain BaseResponse, and the two email calls both
 * answer SetEmailResponse. The caller learns the outcome only through the callback, never through
 * a return value.
 */
package com.didi.unifylogin.base.api;

import com.didi.unifylogin.base.net.pojo.request.CheckIdentityParam;
import com.didi.unifylogin.base.net.pojo.request.ConfirmQRParam;
import com.didi.unifylogin.base.net.pojo.request.ForgetPasswordParam;
import com.didi.unifylogin.base.net.pojo.request.GateKeeperParam;
import com.didi.unifylogin.base.net.pojo.request.GetIdentityParam;
import com.didi.unifylogin.base.net.pojo.request.GetVerifyTypesParam;
import com.didi.unifylogin.base.net.pojo.request.LoginTypeParam;
import com.didi.unifylogin.base.net.pojo.request.ResetEmailParam;
import com.didi.unifylogin.base.net.pojo.request.SetCellParam;
import com.didi.unifylogin.base.net.pojo.request.SetEmailParam;
import com.didi.unifylogin.base.net.pojo.request.SignInByCodeParam;
import com.didi.unifylogin.base.net.pojo.request.SignInByFaceParam;
import com.didi.unifylogin.base.net.pojo.request.SignOffParam;
import com.didi.unifylogin.base.net.pojo.request.VerifyCodeParam;
import com.didi.unifylogin.base.net.pojo.request.VerifyPersonInfoParam;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.net.pojo.response.GateKeeperResponse;
import com.didi.unifylogin.base.net.pojo.response.GetVerifyTypesResponse;
import com.didi.unifylogin.base.net.pojo.response.LoginTypeResponse;
import com.didi.unifylogin.base.net.pojo.response.SetCellResponse;
import com.didi.unifylogin.base.net.pojo.response.SetEmailResponse;
import com.didi.unifylogin.base.net.pojo.response.SignInByCodeResponse;
import com.didi.unifylogin.base.net.pojo.response.SignInByFaceResponse;
import com.didi.unifylogin.base.net.pojo.response.VerifyCodeResponse;
import com.didi.unifylogin.base.net.pojo.response.VerifyPersonInfoResponse;
import com.didichuxing.foundation.rpc.RpcService;

/**
 * The passport calls of the login module; each answers once through its callback, on the main thread.
 */
public interface ILoginNetBiz {
    void gatekeeper(GateKeeperParam param, RpcService.Callback<GateKeeperResponse> callback);

    void signInByCode(SignInByCodeParam param, RpcService.Callback<SignInByCodeResponse> callback);

    void signInByFace(SignInByFaceParam param, RpcService.Callback<SignInByFaceResponse> callback);

    /**
     * Answers with BaseLoginSuccessResponse rather than a reset-specific type, so its handler
     * reads the same fields as other login-success answers.
     */
    void forgetPassword(ForgetPasswordParam param, RpcService.Callback<BaseLoginSuccessResponse> callback);

    void setCell(SetCellParam param, RpcService.Callback<SetCellResponse> callback);

    /**
     * Like getIdentity, confirmQRCodeLogin and signOff, the callback gets only a BaseResponse, so
     * callers can read just the common fields.
     */
    void checkUserIdentity(CheckIdentityParam param, RpcService.Callback<BaseResponse> callback);

    void getIdentity(GetIdentityParam param, RpcService.Callback<BaseResponse> callback);

    void getVerifyTypes(GetVerifyTypesParam param, RpcService.Callback<GetVerifyTypesResponse> callback);

    void verifyCode(VerifyCodeParam param, RpcService.Callback<VerifyCodeResponse> callback);

    void verifyPersonInfo(VerifyPersonInfoParam param, RpcService.Callback<VerifyPersonInfoResponse> callback);

    /**
     * resetEmail and setEmail share SetEmailResponse, so one handler type can serve both answers.
     */
    void resetEmail(ResetEmailParam param, RpcService.Callback<SetEmailResponse> callback);

    void setEmail(SetEmailParam param, RpcService.Callback<SetEmailResponse> callback);

    void confirmQRCodeLogin(ConfirmQRParam param, RpcService.Callback<BaseResponse> callback);

    void signOff(SignOffParam param, RpcService.Callback<BaseResponse> callback);

    void getLoginType(LoginTypeParam param, RpcService.Callback<LoginTypeResponse> callback);
}
