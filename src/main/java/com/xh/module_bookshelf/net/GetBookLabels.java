/*
 * Fetches the book-mall category labels and, on a non-empty reply, replaces every stored Label
 * with them. An empty reply or a failure leaves the stored labels untouched, is logged and is sent
 * to the crash reporter; a failure also shows an error toast. The optional HttpCallBack is told
 * netSuccess after any success reply and netFailure after a failed request.
 */
package com.xh.module_bookshelf.net;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_bookshelf.book.model.bean.Label;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.db.service.LabelService;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.JsonUtil;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;

public class GetBookLabels {
	public static void getBookLabels(final HttpCallBack back) {
		// When VToast.neterro returns true, no request is sent and back is never called.
		if(VToast.neterro(null))return;
		
		Parameters parameters =new Parameters();
		// stageType comes from the stored COURSE_GRADE value; subjectId keeps its initial value
		// because it is never set here.
		parameters.setStageType(XHSPUtil.getInt("COURSE_GRADE"));
		Log.v("netParams", "/api/v1/book/bookMallCategories");
		HttpEngin.httpReq("/api/v1/book/bookMallCategories", parameters, HttpRequest.RequestMethod.GET, new XHRequestCallBack.HttpCallBack<ArrayList<Label>>() {

			@Override
			public void success(ArrayList<Label> content) {
				if (content != null && content.size() != 0){
					LabelService labelService = DBUtil.getLabelService();
					// Deleting before inserting means the table ends up holding exactly this
					// reply's labels.
					labelService.deleteAll();
					labelService.insert(content);
					XHLog.d("netParams",JsonUtil.toJsonString(content));
				}else {
					XHLog.d("netParams","/api/v1/book/bookMallCategories"+"===size is 0");
					try
					{
						CrashReport.postCatchedException(new Exception("/api/v1/book/bookMallCategories"+"===size is 0"));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				// Runs for empty replies as well, so callers see success even when no labels were
				// saved.
				if(back!=null)back.netSuccess(null);
			}
			
			@Override
			public void failed(int code, String msg) {
				VToast.showError(code, msg);
				XHLog.e("netParams",code + "----" + msg);
				try
				{
					CrashReport.postCatchedException(new Exception("/api/v1/book/bookMallCategories"+"====" + code + "----" + msg));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// getBusinessErrorMsg is called on the anonymous callback, and its result is
				// passed along with the code and message.
				if(back!=null)back.netFailure(code, msg, null ,getBusinessErrorMsg());
			}
		}, false);

	}
	/**
	 * Request parameters for the category call; stageType starts at 2 and subjectId at 3.
	 */
	private static class Parameters {

		

		private int  stageType = 2;
		private int  subjectId = 3;

		public int getStageType() {
			return stageType;
		}

		public void setStageType(int stageType) {
			this.stageType = stageType;
		}

		public int getSubjectId() {
			return subjectId;
		}

		public void setSubjectId(int subjectId) {
			this.subjectId = subjectId;
		}
	}
}
