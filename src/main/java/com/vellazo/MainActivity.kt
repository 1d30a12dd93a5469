/*
 * The start: shows the SDK's demographic and SSN forms in one navigation host. It builds the SDK
 * dependencies from the stand-in for the SDK's API server (stubs/) and the SDK's logger, and opens
 * the route that the launching Intent names in EXTRA_ROUTE, else the demographic form.
 */
package com.vellazo

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.vellazo.demographic_form.navigation.DemographicFormDestination
import com.vellazo.demographic_form.navigation.demographicFormGraph
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.di.SdkDependencies
import com.vellazo.logger.LucraLogger
import com.vellazo.ssn_form.navigation.ssnFormGraph
import com.vellazo.stubs.StandInApiServer
import timber.log.Timber

class MainActivity : ComponentActivity() {
    /** One user with an e-mail on record and the rest blank; the form asks for names and zip. */
    internal val server = StandInApiServer(
        user = LucraUser(LucraUser.PrivateInfo(email = "player@example.com")),
        demographicConfig = DemographicUserProperties(
            formMessage = "We only use these details to confirm your eligibility.",
            firstAndLastName = true,
            zip = true
        ),
        minAge = "18"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        val dependencies = SdkDependencies(server, server, server, LucraLogger(), server)
        val startRoute = intent.getStringExtra(EXTRA_ROUTE) ?: DemographicFormDestination.route
        setContent {
            val navController = rememberNavController()
            val snackbarHostState = remember { SnackbarHostState() }
            val onBackClick: () -> Unit = {
                if (navController.previousBackStackEntry != null) navController.popBackStack() else finish()
            }
            CompositionLocalProvider(LocalSdkDependencies provides dependencies) {
                Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
                    NavHost(navController, startDestination = startRoute, modifier = Modifier.padding(padding)) {
                        demographicFormGraph(onBackClick = onBackClick)
                        ssnFormGraph(
                            onBackClick = onBackClick,
                            onNavigateToCustomerSupport = {
                                startActivity(
                                    Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email)))
                                )
                            },
                            snackbarHostState = snackbarHostState,
                            sdkScope = lifecycleScope
                        )
                    }
                }
            }
        }
    }

    companion object {
        const val EXTRA_ROUTE = "com.vellazo.extra.ROUTE"
    }
}
