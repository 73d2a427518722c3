package it.dorriza.euleriaapp.fragment

/**
 * The professional's host of the evaluation screens.
 */
class MainActivityStartFragment : EvaluationHostFragment()
