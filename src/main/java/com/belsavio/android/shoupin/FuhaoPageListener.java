package com.belsavio.android.shoupin;

import android.view.View;

import java.util.ArrayList;

class FuhaoPageListener implements View.OnClickListener
{
        final CandidateView candidateView;

        FuhaoPageListener(CandidateView candidateViewHandle)
        {
                candidateView = candidateViewHandle;
        }

        public void onClick(View v)
        {
                // The service now shares the PinyinTable array itself. The view copies entries up
                // to the first null, and a null array gives an empty list.
                candidateView.service.candidates = PinyinTable.fuhaoCandidates;
                candidateView.candidates = new ArrayList<String>();
                for (int i = 0; i < (candidateView.service.candidates != null ? candidateView.service.candidates.length : 0); i++)
                {
                        String candidate = candidateView.service.candidates[i];
                        if (candidate != null)
                        {
                                candidateView.candidates.add(candidate);
                        }
                        else break;
                }
                candidateView.popupContent = candidateView.layoutCandidates(candidateView.candidates);
        }
}
