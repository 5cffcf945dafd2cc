/*
 * Retrofit interface that posts a caller-built body and returns the grade list wrapped in
 * LDResult.
 */
package com.ld.open.model

import com.ld.open.core.bean.LDGradeQueryInfo
import com.ld.sdk.bean.LDResult
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface LDPayService {

    /**
     * The returned Call sends nothing until execute or enqueue is called.
     */
    @POST("client/pay/grades/query")
    fun queryGrades(@Body body: RequestBody): Call<LDResult<List<LDGradeQueryInfo>>>
}
