/*
 * Runs an STC payment flow inside a navigation graph whose start screen is chosen from the
 * merchant request, then returns the final SDK response to the caller. onCreate must set the
 * layout before setupNavController, because the NavHostFragment is looked up in it, and then
 * starts collecting the view model's response flow. A finished success is returned with RESULT_OK,
 * while errors and unfinished successes go to handleResponse.
 */
package com.lannotix.fortpaymentsdk.presentation.stc

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import androidx.navigation.fragment.NavHostFragment
import base.BasePaymentActivity
import com.lannotix.fortpaymentsdk.R
import kotlinx.coroutines.flow.collectLatest
import model.Resource
import viewmodel.StcViewModel

class StcActivity : BasePaymentActivity() {

    private val viewModel: StcViewModel by viewModels()

    private lateinit var navController: NavHostController

    /**
     * Pops the graph's back stack first, so the default up handling runs only when nothing is left
     * to pop.
     */
    override fun onSupportNavigateUp(): Boolean = navController.popBackStack() || super.onSupportNavigateUp()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stc)
        setupNavController()
        observeValues()
    }

    private fun observeValues() {
        lifecycleScope.launchWhenCreated {
            // collectLatest cancels the handling of an earlier response when a newer one arrives.
            viewModel.sdkResponseFlow().collectLatest {
                when (it) {
                    is Resource.Error -> {
                        handleResponse(it.data)
                    }

                    is Resource.Success -> {
                        val sdkResponse = it.data
                        if (sdkResponse.isFinished) {
                            // The intent that launched this activity is reused to carry the result
                            // under the "sdkResp" key.
                            intent.putExtra("sdkResp", sdkResponse)
                            setResult(RESULT_OK, intent)
                            finish()
                        } else {
                            handleResponse(sdkResponse)
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    private fun setupNavController() {
        val navHost =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHost.navController as NavHostController
        val navInflater = navController.navInflater
        val graph =
            navInflater.inflate(R.navigation.stc_nav_graph)
        graph.run {
            // The start screen depends on the merchant request
            val startDestId = if (viewModel.shouldShow(getMerchantRequest()))
                R.id.primaryStartFragment
            else
                R.id.secondaryStartFragment
            // The start destination must be set before setGraph below, or the graph would open on
            // its inflated default.
            setStartDestination(startDestId)
            setInputArguments(intent?.extras)
        }
        navController.run {
            setLifecycleOwner(this@StcActivity)
            // The same extras serve both as graph input arguments and as arguments for the start
            // destination.
            setGraph(graph, intent?.extras)
        }
    }

    companion object
}
