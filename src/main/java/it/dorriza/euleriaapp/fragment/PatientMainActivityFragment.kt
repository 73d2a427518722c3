package it.dorriza.euleriaapp.fragment

/**
 * The patient's host of the evaluation screens (shown by PatientMainActivity).
 */
class PatientMainActivityFragment : EvaluationHostFragment()
