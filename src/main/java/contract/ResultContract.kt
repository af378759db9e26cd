package contract

import androidx.activity.result.contract.ActivityResultContracts

/** Starts an activity for its result (the all-files-access settings screen). */
typealias ResultContract = ActivityResultContracts.StartActivityForResult
