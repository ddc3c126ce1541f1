/*
 * Hosts the Flutter UI and answers two method channels, one for a help-center SDK and one for an
 * identification flow run through IDnowSDK. handleZendeskCall initializes Zendesk with an
 * anonymous identity and Support on "init", and the other methods open help-center categories,
 * sections or single articles with the contact-us button hidden. Those calls need "init" to have
 * run first. Each of them answers its result at once. handleIdentCall starts the flow and keeps
 * the channel result in pendingResult, which onIdentResult answers later because this activity is
 * also the IDnowResultListener.
 */
package de.zenmevio.app

import de.valvidex.core.IDnowConfig
import de.valvidex.core.IDnowResult
import de.valvidex.core.IDnowSDK

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

import zendesk.core.AnonymousIdentity
import zendesk.core.Zendesk
import zendesk.support.Support
import zendesk.support.guide.HelpCenterActivity
import zendesk.support.guide.ViewArticleActivity

class MainActivity: FlutterActivity(), IDnowSDK.IDnowResultListener {
    /**
     * Fixed category ids opened by "openZendeskCategoryOne" and "openZendeskCategoryEco"; they are
     * passed to the SDK unchanged.
     */
    private val categoryOneId : Long = 360002715459
    private val categoryEcoId : Long = 4402870589586
    /**
     * Names accepted by "openZendeskSectionByName"; any other name is answered with an error.
     */
    private val sectionIdsByName = mapOf<String, Long>("faq" to 360004482480, "quickStart" to 360004519619, "anleitungen" to 360004519639)


    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        // Channel names must match those used on the Dart side, or calls never arrive here.
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "app.zenmevio.de/zendesk").setMethodCallHandler { call, result ->
            handleZendeskCall(call, result)
        }
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "app.zenmevio.de/idnow").setMethodCallHandler { call, result ->
            handleIdentCall(call, result)
        }
    }

    /**
     * Holds the channel result of the most recent "startIndent" call until onIdentResult answers
     * it; a new call overwrites it.
     */
    private var pendingResult: MethodChannel.Result? = null

    private fun handleZendeskCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "init" -> {
                // Each argument must be present and a String, otherwise the cast throws and the
                // call fails with no reply sent.
                val zenURL = call.argument<Any>("zendeskUrl") as String
                val appID = call.argument<Any>("appId") as String
                val clientID = call.argument<Any>("clientId") as String

                Zendesk.INSTANCE.init(this, zenURL,
                        appID,
                        clientID)
                Zendesk.INSTANCE.setIdentity(AnonymousIdentity())
                Support.INSTANCE.init(Zendesk.INSTANCE)
                result.success(null)
            }
            "openZendeskCategoryOne" -> {

                // This article-screen config is handed to show, so articles opened from the list
                // also hide the contact-us button.
                val viewArticleUiConfig = ViewArticleActivity.builder()
                        .withContactUsButtonVisible(false)
                        .config()

                HelpCenterActivity.builder()
                        .withArticlesForCategoryIds(categoryOneId)
                        .withContactUsButtonVisible(false)
                        .withShowConversationsMenuButton(false)
                        .show(this,viewArticleUiConfig)
                result.success(null)
            }
            "openZendeskCategoryEco" -> {

                val viewArticleUiConfig = ViewArticleActivity.builder()
                        .withContactUsButtonVisible(false)
                        .config()

                HelpCenterActivity.builder()
                        .withArticlesForCategoryIds(categoryEcoId)
                        .withContactUsButtonVisible(false)
                        .withShowConversationsMenuButton(false)
                        .show(this,viewArticleUiConfig)
                result.success(null)
            }
            "openZendeskCategoryById" -> {

                val viewArticleUiConfig = ViewArticleActivity.builder()
                        .withContactUsButtonVisible(false)
                        .config()

                // Here call.arguments is the bare id rather than a map, and it must arrive as a
                // Long for the cast to succeed.
                HelpCenterActivity.builder().withArticlesForCategoryIds(call.arguments as Long)
                        .withContactUsButtonVisible(false)
                        .withShowConversationsMenuButton(false)
                        .show(this,viewArticleUiConfig)
                result.success(null)
            }
            "openZendeskArticleById" -> {
                val viewArticleUiConfig = ViewArticleActivity.builder()
                        .withContactUsButtonVisible(false)
                        .config()

                ViewArticleActivity.builder(call.arguments as Long)
                        .withContactUsButtonVisible(false).show(this, viewArticleUiConfig)
                result.success(null)
            }

            "openZendeskSectionById" -> {
                val helpCenterUiConfig = ViewArticleActivity.builder()
                        .withContactUsButtonVisible(false)
                        .config()

                HelpCenterActivity.builder().withArticlesForSectionIds(call.arguments as Long)
                        .withContactUsButtonVisible(false)
                        .withShowConversationsMenuButton(false)
                        .show(this, helpCenterUiConfig)
                result.success(null)
            }

            "openZendeskSectionByName" -> {

                val viewArticleUiConfig = ViewArticleActivity.builder()
                        .withContactUsButtonVisible(false)
                        .config()
                val name = call.arguments as String

                // An unknown name is reported through result as an error.
                val sectionID = sectionIdsByName[name] ?: return result.error("NO_SUCH_SECTION", "No such section!", null)

                HelpCenterActivity.builder().withArticlesForSectionIds(sectionID)
                        .withContactUsButtonVisible(false)
                        .withShowConversationsMenuButton(false)
                        .show(this, viewArticleUiConfig)
                result.success(null)
            }

            else -> result.notImplemented()
        }
    }

// ident handling
private fun handleIdentCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {
        "startIndent" -> {
            // The token must be present and a String; a missing token makes the cast throw before
            // the SDK starts.
            val token = call.argument<Any>("token") as String

            val iDnow = IDnowSDK.getInstance()
            // The SDK is initialized with a default config on every start, then startIdent
            // registers this activity as the listener that receives onIdentResult.
            iDnow.initialize(this, IDnowConfig.Builder.getInstance().build())

            iDnow.startIdent(token, this)

            // The result is kept instead of answered, so Dart waits until the flow reports back.
            pendingResult = result
        }
        else -> {
            result.notImplemented()
        }
    }
}

    override fun onIdentResult(result: IDnowResult?){
        // Each of the three result types is sent to Dart as its name string through success; a
        // null result or any other type answers nothing.
        if (result?.resultType == IDnowResult.ResultType.FINISHED) {
            pendingResult?.success("FINISHED")
        } else if (result?.resultType == IDnowResult.ResultType.CANCELLED){
            pendingResult?.success("CANCELLED")
        } else if (result?.resultType == IDnowResult.ResultType.ERROR){
            pendingResult?.success("ERROR")
        }
    }
}
